package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

/**
 * Nickname change reply: results hold the user with the new name.
 */
public class ModifyNickNameRs extends Response {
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
