package com.obrinor.gps.model;

import java.util.List;

/**
 * 用户列表 from a search or from the friends of a bound account.
 */
public class UserModel {
    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    /**
     * uname is set for a search result, uName (with outerId and name) for a bound account's friend; isObrinorUser 1 marks a friend who has an account here. relationType: 0 friend, -2 stranger, -3 awaiting confirmation.
     */
    public static class User {
        private String uname;
        private String uName;
        private String nickName;
        private String name;
        private String outerId;
        private String pic;
        private String zone;
        private int sex;
        private int relationType;
        private int isObrinorUser;

        public String getUname() {
            return uname;
        }

        public String getuName() {
            return uName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getName() {
            return name;
        }

        public String getOuterId() {
            return outerId;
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

        public int getRelationType() {
            return relationType;
        }

        public int getIsObrinorUser() {
            return isObrinorUser;
        }

        public void setIsObrinorUser(int isObrinorUser) {
            this.isObrinorUser = isObrinorUser;
        }
    }
}
