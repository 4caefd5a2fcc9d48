/*
 * Holds nearby users as a list of NearPerson rows. No field is assigned here, so values stay null
 * or 0 until code outside fills them.
 */
package com.obrinor.gps.model;

import java.util.List;

/**
 * 附近的人: distance in metres, time in seconds.
 */
public class NearPersonModel {
    private List<NearPerson> friends;

    public List<NearPerson> getFriends() {
        return friends;
    }

    public static class NearPerson {
        private String uname;
        private String name;
        private String pic;
        private int sex;
        /**
         * distance is a double, unlike the float distance fields of the other models. For display,
         * 1234.5 m divided by 1000 gives 1.2345 km.
         */
        private double distance;
        private long time;

        public String getUname() {
            return uname;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public int getSex() {
            return sex;
        }

        public double getDistance() {
            return distance;
        }

        public long getTime() {
            return time;
        }
    }
}
