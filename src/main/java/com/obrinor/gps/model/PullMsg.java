package com.obrinor.gps.model;

import org.json.JSONObject;

/**
 * 推送的比赛消息; type "compete" is a competition invitation.
 */
public class PullMsg {
    private String type;

    public PullMsg(JSONObject json) {
        type = json.optString("type");
    }

    public String getType() {
        return type;
    }
}
