/*
 * Reply that carries the user's messages as a list in results; each entry holds an id, a title, a
 * short summary, the full content and an update date, all as strings.
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

import java.io.Serializable;
import java.util.List;

/**
 * The user's messages.
 */
public class MessageRs extends Response {
    private List<MessageData> results;

    public List<MessageData> getResults() {
        return results;
    }

    public static class MessageData implements Serializable {
        private String id;
        private String title;
        private String summary;
        private String content;
        /**
         * The update date stays the string the server sent; no date format is parsed here.
         */
        private String updateDate;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSummary() {
            return summary;
        }

        public String getContent() {
            return content;
        }

        public String getUpdateDate() {
            return updateDate;
        }
    }
}
