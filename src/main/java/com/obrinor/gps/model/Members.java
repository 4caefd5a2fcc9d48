/*
 * Builds a circle member from a JSONObject by reading five string keys with optString.
 */
package com.obrinor.gps.model;

import org.json.JSONObject;

/**
 * 跑团成员. sex is kept as text: "1" male, "2" female.
 */
public class Members {
    private String uname;
    private String nickname;
    private String pic;
    private String sex;
    private String zone;

    /**
     * optString returns an empty string for a missing key, so no getter returns null. sex stays
     * text, so compare it with "1" or "2", not as a number.
     */
    public Members(JSONObject json) {
        uname = json.optString("uname");
        nickname = json.optString("nickname");
        pic = json.optString("pic");
        sex = json.optString("sex");
        zone = json.optString("zone");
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

    public String getSex() {
        return sex;
    }

    public String getZone() {
        return zone;
    }
}
