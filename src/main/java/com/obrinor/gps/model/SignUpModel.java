/*
 * Mirrors a registration-list response: a code, a result string and a message holding the
 * registered entries. Each RegistrationListEntity records a group name, a user name, sex as an
 * int, an index, a nickname and a picture string. Unlike SearchEventResult, none of these classes
 * is Serializable. The entries have no equals or hashCode, so they compare by identity.
 */
package com.obrinor.gps.model;

import java.util.List;

public class SignUpModel {

    private String code;
    private String result;
    private MessageEntity message;

    public void setCode(String code) {
        this.code = code;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setMessage(MessageEntity message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public MessageEntity getMessage() {
        return message;
    }

    public static class MessageEntity {

        private List<RegistrationListEntity> registrationList;

        public void setRegistrationList(List<RegistrationListEntity> registrationList) {
            this.registrationList = registrationList;
        }

        public List<RegistrationListEntity> getRegistrationList() {
            return registrationList;
        }

        /**
         * Accessor names follow the field names as written, so group_cname keeps its underscore in
         * getGroup_cname, and uName is read and written through getUName and setUName.
         */
        public static class RegistrationListEntity {
            private String group_cname;
            private String uName;
            /**
             * Sex and index are plain ints that read as 0 when never set.
             */
            private int sex;
            private int index;
            private String nickName;
            private String pic;

            public void setGroup_cname(String group_cname) {
                this.group_cname = group_cname;
            }

            public void setUName(String uName) {
                this.uName = uName;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getGroup_cname() {
                return group_cname;
            }

            public String getUName() {
                return uName;
            }

            public int getSex() {
                return sex;
            }

            public int getIndex() {
                return index;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
