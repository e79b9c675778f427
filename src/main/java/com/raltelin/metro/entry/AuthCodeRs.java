/*
 * Reply body whose results object holds a single verification code string, read as
 * getResults().getVerifyCode().
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

/**
 * Reply to an SMS verification code request.
 */
public class AuthCodeRs extends Response {
    private AuthCodeData results;

    public AuthCodeData getResults() {
        return results;
    }

    public static class AuthCodeData {
        private String verifyCode;

        public String getVerifyCode() {
            return verifyCode;
        }
    }
}
