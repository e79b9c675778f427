/*
 * Reply listing news and notice items in results. Each item holds an id, title, description and
 * picture reference as strings. Items are Serializable, so one can be handed to another screen
 * through an Intent.
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

import java.io.Serializable;
import java.util.List;

/**
 * News and notices.
 */
public class NewsRs extends Response {
    private List<NewsData> results;

    public List<NewsData> getResults() {
        return results;
    }

    public static class NewsData implements Serializable {
        private String id;
        private String title;
        private String description;
        private String pic;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPic() {
            return pic;
        }
    }
}
