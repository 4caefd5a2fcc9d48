/*
 * Holds a user's sport summary (number of activities, total distance, calories and time) alongside
 * profile data: a background id and URL, a head picture, nickname, zone and sex. Fields are filled
 * only through setters and start at 0 or null.
 */
package com.obrinor.gps.model;

public class UserSportInfoModel {
    private int sportSize;
    /**
     * Distance is a long while calories and time are ints; this class fixes no units for any of
     * them.
     */
    private long sportDistance;//距离
    private int backgroundid;
    private String backgroundurl;
    private int sportCalories;//卡路里
    private int sportTime;//运动时间
    private String headPic;
    private String nickName;
    private String zone;
    private int  sex;

    public int getSportSize() {
        return sportSize;
    }

    public void setSportSize(int sportSize) {
        this.sportSize = sportSize;
    }

    public long getSportDistance() {
        return sportDistance;
    }

    /**
     * Lists only sportSize, sportDistance, backgroundid, backgroundurl, sportCalories and
     * sportTime, and leaves out head picture, nickname, zone and sex. For example:
     * "UserSportInfoModel [sportSize=3, sportDistance=5000, backgroundid=0, backgroundurl=null,
     * sportCalories=0, sportTime=0]".
     */
    @Override
    public String toString() {
        return "UserSportInfoModel [sportSize=" + sportSize + ", sportDistance="
                + sportDistance + ", backgroundid=" + backgroundid
                + ", backgroundurl=" + backgroundurl + ", sportCalories="
                + sportCalories + ", sportTime=" + sportTime + "]";
    }

    public void setSportDistance(long sportDistance) {
        this.sportDistance = sportDistance;
    }

    public int getBackgroundid() {
        return backgroundid;
    }

    public void setBackgroundid(int backgroundid) {
        this.backgroundid = backgroundid;
    }

    public String getBackgroundurl() {
        return backgroundurl;
    }

    public void setBackgroundurl(String backgroundurl) {
        this.backgroundurl = backgroundurl;
    }

    public int getSportCalories() {
        return sportCalories;
    }

    public void setSportCalories(int sportCalories) {
        this.sportCalories = sportCalories;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
