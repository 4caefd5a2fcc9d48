package com.obrinor.gps.model;

/**
 * 微友实体类
 */
public class UserFriend {
    private String uname;
    private String nickName;
    private String pic;
    private String zone;
    private int sex;
    /**
     * Defaults to false, so an entry is unflagged until setIsLabel(true) is called.
     */
    private boolean isLabel = false;
    private String alphabet; // 字母

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUname() {
        return this.uname;
    }

    /**
     * The method names spell "Nickname" while the field is nickName; setNickname and getNickname
     * both work on that one field.
     */
    public void setNickname(String nickname) {
        this.nickName = nickname;
    }

    public String getNickname() {
        return this.nickName;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic() {
        return this.pic;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getZone() {
        return this.zone;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return this.sex;
    }

    public void setIsLabel(boolean isLabel) {
        this.isLabel = isLabel;
    }

    public boolean getIsLabel() {
        return this.isLabel;
    }

    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }

    public String getAlphabet() {
        return this.alphabet;
    }

    /**
     * Prints every field with a label and shows null as "null", for example "[ uname = u1,
     * nickname = null, pic = null, zone = null, sex = 0, isLabel = false, alphabet = A]".
     */
    @Override
    public String toString() {
        StringBuilder content = new StringBuilder();
        content.append("[ ").append("uname = ").append(uname)
                .append(", ").append("nickname = ").append(nickName)
                .append(", ").append("pic = ").append(pic)
                .append(", ").append("zone = ").append(zone)
                .append(", ").append("sex = ").append(sex)
                .append(", ").append("isLabel = ").append(isLabel)
                .append(", ").append("alphabet = ").append(alphabet)
                .append("]");
        return content.toString();
    }
}
