/*
 * Reply whose results describe the newest app version: a version number, a display name, a
 * download URL, a force flag and release notes, all strings.
 */
package com.raltelin.metro.entry;

import com.raltelin.metro.http.model.Response;

import java.io.Serializable;

/**
 * Latest app version; VersionData travels in an intent, so it is Serializable.
 */
public class VersionRs extends Response {
    private VersionData results;

    public VersionData getResults() {
        return results;
    }

    public static class VersionData implements Serializable {
        private String versionNum;
        private String versionName;
        private String url;
        /**
         * isForce stays a raw string; whoever reads it decides which value makes the update
         * mandatory.
         */
        private String isForce;
        private String content;

        public String getVersionNum() {
            return versionNum;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getUrl() {
            return url;
        }

        public String getIsForce() {
            return isForce;
        }

        public String getContent() {
            return content;
        }
    }
}
