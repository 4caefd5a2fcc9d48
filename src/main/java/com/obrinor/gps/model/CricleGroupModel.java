package com.obrinor.gps.model;

import java.io.Serializable;
import java.util.List;

/**
 * 跑团列表. GroupDetail is an inner class (callers build one through a model), so the model is
 * Serializable too; CircleById is the whole reply to a request for one circle.
 */
public class CricleGroupModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<GroupDetail> groups;

    public List<GroupDetail> getGroups() {
        return groups;
    }

    /**
     * around 1 marks a circle near the user; member is the member count; domain the circle's page.
     */
    public class GroupDetail implements Serializable {
        private static final long serialVersionUID = 1L;
        private long id;
        private String name;
        private String logo;
        private String domain;
        private String area;
        private int member;
        private int around;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getDomain() {
            return domain;
        }

        public String getArea() {
            return area;
        }

        public int getMember() {
            return member;
        }

        public void setMember(int member) {
            this.member = member;
        }

        public int getAround() {
            return around;
        }
    }

    public static class CircleById {
        private int code;
        private GroupDetail message;

        public int getCode() {
            return code;
        }

        public GroupDetail getMessage() {
            return message;
        }
    }
}
