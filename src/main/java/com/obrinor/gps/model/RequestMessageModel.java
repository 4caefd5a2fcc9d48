package com.obrinor.gps.model;

import java.util.List;

/**
 * 请求消息: friend requests, requests to join a circle ("applyjoin") and circle invitations ("inviteuser").
 */
public class RequestMessageModel {
    private List<RequestMsg> requests;

    public List<RequestMsg> getRequests() {
        return requests;
    }

    /**
     * name is the circle's name and groupid its id for the circle requests.
     */
    public static class RequestMsg {
        private String type;
        private String uname;
        private String nickname;
        private String pic;
        private long time;
        private String name;
        private String groupid;

        public String getType() {
            return type;
        }

        public String getUname() {
            return uname;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPic() {
            return pic;
        }

        public long getTime() {
            return time;
        }

        public String getName() {
            return name;
        }

        public String getGroupid() {
            return groupid;
        }
    }
}
