/*
 * Reply that carries a list of banner entries in results. Each entry is a set of string fields for
 * the picture, its type, its link and its release status. BannerData is Serializable, so a banner
 * can travel inside an Intent or Bundle. Its setters let callers change an entry locally, but
 * title has none.
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

import java.io.Serializable;
import java.util.List;

/**
 * Home page banners.
 */
public class BannerRs extends Response {
    private List<BannerData> results;

    public List<BannerData> getResults() {
        return results;
    }

    public static class BannerData implements Serializable {
        private String id;
        private String title;
        private String pic;
        /**
         * picType and releaseStatus are kept as the raw strings the server sent; nothing here
         * checks or maps their values.
         */
        private String picType;
        private String url;
        private String releaseStatus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getPicType() {
            return picType;
        }

        public void setPicType(String picType) {
            this.picType = picType;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getReleaseStatus() {
            return releaseStatus;
        }

        public void setReleaseStatus(String releaseStatus) {
            this.releaseStatus = releaseStatus;
        }
    }
}
