package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

/**
 * Avatar upload reply: results hold the user with the new avatar.
 */
public class UploadPhotoRs extends Response {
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
