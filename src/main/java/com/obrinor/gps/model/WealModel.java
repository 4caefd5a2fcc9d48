/*
 * Wraps a list of WealInfo entries. Neither class has setters or value-taking constructors, so
 * instances get their data through field-level deserialization, such as the Gson path in
 * AppHelper.fromJson. getWealList returns null when the list was never filled.
 */
package com.obrinor.gps.model;

import java.io.Serializable;
import java.util.List;

/**
 * 福利列表: times in seconds.
 */
public class WealModel {
    private List<WealInfo> wealList;

    public List<WealInfo> getWealList() {
        return wealList;
    }

    /**
     * Each entry implements Serializable, so a single entry can be passed as a Bundle or Intent
     * extra; WealModel itself does not. The fixed serialVersionUID keeps that form readable as
     * long as the fields stay compatible.
     */
    public static class WealInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private int id;
        private String name;
        private String picture;
        private String url;
        private String originalURL;
        private long startTime;
        private long currentTime;
        private long remainTime;
        private int isSignUp;
        private int participatorCount;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public String getUrl() {
            return url;
        }

        public String getOriginalURL() {
            return originalURL;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getCurrentTime() {
            return currentTime;
        }

        public long getRemainTime() {
            return remainTime;
        }

        public int getIsSignUp() {
            return isSignUp;
        }

        public int getParticipatorCount() {
            return participatorCount;
        }
    }
}
