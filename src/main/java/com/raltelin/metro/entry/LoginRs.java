package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

/**
 * Login reply: results hold the user who logged in.
 */
public class LoginRs extends Response {
    private UserData results;

    public UserData getResults() {
        return results;
    }

    public static class UserData {
        private AppUser appUser;

        public AppUser getAppUser() {
            return appUser;
        }
    }
}
