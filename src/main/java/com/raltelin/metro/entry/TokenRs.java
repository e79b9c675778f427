package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

/**
 * Token reply; time is the server clock in milliseconds when it answered.
 */
public class TokenRs extends Response {
    private long time;
    private TokenData results;

    public long getTime() {
        return time;
    }

    public TokenData getResults() {
        return results;
    }

    public static class TokenData {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
