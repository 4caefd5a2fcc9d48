/*
 * Holds two rankings with the same RankInfo shape in separate lists, and a caller reads users or
 * message depending on which ranking it asked for. Nothing here assigns either list.
 */
package com.obrinor.gps.model;

import java.util.List;

/**
 * 排行榜: users holds a circle's ranking, message the friends' ranking.
 */
public class RankModel {
    private List<RankInfo> users;
    private List<RankInfo> message;

    public List<RankInfo> getUsers() {
        return users;
    }

    public List<RankInfo> getMessage() {
        return message;
    }

    public static class RankInfo {
        private String uName;
        private String nickName;
        private String pic;
        private String zone;
        private int sex;
        /**
         * count and number are doubles, so a whole value such as 3 arrives as 3.0 and needs a cast
         * to be shown as an integer.
         */
        private double count;
        private double number;

        public String getuName() {
            return uName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPic() {
            return pic;
        }

        public String getZone() {
            return zone;
        }

        public int getSex() {
            return sex;
        }

        public double getCount() {
            return count;
        }

        public double getNumber() {
            return number;
        }
    }
}
