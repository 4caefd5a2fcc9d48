/*
 * Holds one friend's sport records together with the isshow flag. Nothing here assigns a field, so
 * isshow reads 0 (not hidden) and the list is null until code outside fills them.
 */
package com.obrinor.gps.model;

import java.util.List;

/**
 * A friend's sport records; isshow 1 means the friend hides them.
 */
public class RankFriendModel {
    private List<RankFriend> friendsSport;
    private int isshow;

    public List<RankFriend> getFriendsSport() {
        return friendsSport;
    }

    public int getIsshow() {
        return isshow;
    }

    public static class RankFriend {
        private long id;
        private int sportType;
        private int source;
        /**
         * startTime is a double while endTime and sportTime are longs, so subtracting them needs a
         * cast: a start of 1000.0 and an end of 4600 give 3600 after (long) startTime.
         */
        private double startTime;
        private long endTime;
        private long sportTime;
        private float distance;
        private float calories;
        private String brand;
        private String deviceType;

        public long getId() {
            return id;
        }

        public int getSportType() {
            return sportType;
        }

        public int getSource() {
            return source;
        }

        public double getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getSportTime() {
            return sportTime;
        }

        public float getDistance() {
            return distance;
        }

        public float getCalories() {
            return calories;
        }

        public String getBrand() {
            return brand;
        }

        public String getDeviceType() {
            return deviceType;
        }
    }
}
