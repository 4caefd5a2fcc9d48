package com.obrinor.gps.model;

import org.json.JSONObject;

/**
 * A friend listed for a circle invitation. state is the friend's standing with the circle:
 * -1 or -3 already invited, 3 already a member; invite is the row's check box.
 */
public class CircleFriend {
    private String uname;
    private String nickname;
    private String pic;
    private int sex;
    private String zone;
    private int state;
    private boolean invite;

    public CircleFriend(JSONObject json) {
        uname = json.optString("uname");
        nickname = json.optString("nickname");
        pic = json.optString("pic");
        sex = json.optInt("sex");
        zone = json.optString("zone");
        state = json.optInt("state");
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

    public int getSex() {
        return sex;
    }

    public String getZone() {
        return zone;
    }

    public int getState() {
        return state;
    }

    public boolean isInvite() {
        return invite;
    }

    public void setInvite(boolean invite) {
        this.invite = invite;
    }
}
