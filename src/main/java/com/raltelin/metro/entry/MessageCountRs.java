/*
 * Reply whose results object holds a single int count of unread messages, read as
 * getResults().getCount().
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

/**
 * Number of unread messages.
 */
public class MessageCountRs extends Response {
    private CountData results;

    public CountData getResults() {
        return results;
    }

    public static class CountData {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
