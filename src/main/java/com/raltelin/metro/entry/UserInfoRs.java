/*
 * Reply whose results object wraps the current AppUser, read as getResults().getAppUser(); the
 * wrapper has no other fields.
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

/**
 * Current user reply.
 */
public class UserInfoRs extends Response {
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
