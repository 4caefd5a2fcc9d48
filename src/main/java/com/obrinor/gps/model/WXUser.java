/*
 * Holds the four profile fields read from a user-info JSON reply and exposes them through getters;
 * unionid is the only field with a setter.
 */
package com.obrinor.gps.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信用户信息 (the reply to sns/userinfo). An error reply has no nickname, so the JSON
 * constructor throws.
 */
public class WXUser {
    private String nickname;
    private int sex;
    private String headimgurl;
    private String unionid;

    public WXUser() {
    }

    /**
     * Only nickname is required. A missing sex becomes 0 through optInt, and a missing headimgurl
     * or unionid becomes an empty string.
     */
    public WXUser(JSONObject json) throws JSONException {
        nickname = json.getString("nickname");
        sex = json.optInt("sex");
        headimgurl = json.optString("headimgurl");
        unionid = json.optString("unionid");
    }

    public String getNickname() {
        return nickname;
    }

    public int getSex() {
        return sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
