/*
 * Holds the list of friends' latest sport records, where each FriendInfo is a flat row of who did
 * the sport and what it was. No field is assigned in these classes, so getFriendsSport returns
 * null and every number is 0 until code outside fills them.
 */
package com.obrinor.gps.model;

import java.util.List;

/**
 * 好友动态: the friends' latest sport records.
 */
public class FriendModel {
    private List<FriendInfo> friendsSport;

    public List<FriendInfo> getFriendsSport() {
        return friendsSport;
    }

    /**
     * id is the record's server id; distance in metres, times in seconds.
     */
    public static class FriendInfo {
        private long id;
        private String uName;
        private String nickName;
        private String headPic;
        private int sportType;
        private int source;
        /**
         * distance is a float and sportTime a long, so deriving a pace from them needs a cast:
         * 5000 m over 1500 s gives 5000f / 1500 ≈ 3.33 m/s.
         */
        private float distance;
        private long startTime;
        private long sportTime;

        public long getId() {
            return id;
        }

        public String getuName() {
            return uName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadPic() {
            return headPic;
        }

        public int getSportType() {
            return sportType;
        }

        public int getSource() {
            return source;
        }

        public float getDistance() {
            return distance;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getSportTime() {
            return sportTime;
        }
    }
}
