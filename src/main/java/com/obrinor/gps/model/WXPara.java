/*
 * Holds the reply of an OAuth token request as four strings. The JSON constructor fills them from
 * a parsed reply, and callers read or override them through the getters and setters.
 */
package com.obrinor.gps.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信授权结果 (the reply to sns/oauth2/access_token). An error reply has no access_token, so
 * the JSON constructor throws.
 */
public class WXPara {
    private String access_token;
    private String expires_in;
    private String refresh_token;
    private String openid;

    public WXPara() {
    }

    /**
     * access_token and openid use getString, which throws JSONException when the key is absent.
     * expires_in and refresh_token use optString, so a missing key leaves an empty string rather
     * than null.
     */
    public WXPara(JSONObject json) throws JSONException {
        access_token = json.getString("access_token");
        openid = json.getString("openid");
        expires_in = json.optString("expires_in");
        refresh_token = json.optString("refresh_token");
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(String expires_in) {
        this.expires_in = expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
