package com.obrinor.gps.model;

import java.util.List;

/**
 * 评论提醒: the comments other users left on this user's records.
 */
public class CommontModel {
    private List<CommonUser> notes;

    public List<CommonUser> getNotes() {
        return notes;
    }

    /**
     * objectid is the comment's id, parameter the commented record.
     */
    public static class CommonUser {
        private String uname;
        private String nickName;
        private String pic;
        private String content;
        private long time;
        private String objectid;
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

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }

        public String getObjectid() {
            return objectid;
        }

        public Parameter getParameter() {
            return parameter;
        }
    }

    /**
     * The record an entry points at: server id, source, sport type, distance (m), start and duration (s).
     */
    public static class Parameter {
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
