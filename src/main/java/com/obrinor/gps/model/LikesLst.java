/*
 * Holds the likes on the user's records. Each ListInfo names who liked and when, and its Parameter
 * points at the liked record. Nothing here assigns a field, so getLikes and getParameter return
 * null until code outside fills them.
 */
package com.obrinor.gps.model;

import java.util.List;

/**
 * 点赞提醒: the likes other users gave this user's records.
 */
public class LikesLst {
    private List<ListInfo> likes;

    public List<ListInfo> getLikes() {
        return likes;
    }

    /**
     * Unlike a comment entry in CommontModel, a like carries no content and no object id, only the
     * liker and the time.
     */
    public static class ListInfo {
        private String uname;
        private String nickName;
        private String pic;
        private long time;
        private Parameter parameter;

        public String getUname() {
            return uname;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPic() {
            return pic;
        }

        public long getTime() {
            return time;
        }

        public Parameter getParameter() {
            return parameter;
        }
    }

    /**
     * The record an entry points at: server id, source, sport type, distance (m), start and duration (s).
     */
    public static class Parameter {
        /**
         * Parameter has the same fields as CommontModel.Parameter but is a separate type, so one
         * cannot be passed where the other is expected.
         */
        private long id;
        private int source;
        private int sportType;
        private float distance;
        private long start;
        private long time;

        public long getId() {
            return id;
        }

        public int getSource() {
            return source;
        }

        public int getSportType() {
            return sportType;
        }

        public float getDistance() {
            return distance;
        }

        public long getStart() {
            return start;
        }

        public long getTime() {
            return time;
        }
    }
}
