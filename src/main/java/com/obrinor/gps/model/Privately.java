/*
 * Represents one private-message entry, built either from a server JSONObject or empty through the
 * no-arg constructor and then filled by setters. It is Serializable, so it can be put in a Bundle,
 * and the fixed serialVersionUID keeps serialized forms readable as long as the fields stay
 * unchanged.
 */
package com.obrinor.gps.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 私信: a chat partner in the list, or one message of a chat. time is in seconds; sendStatus 0
 * marks a message that failed to send.
 */
public class Privately implements Serializable {
    private static final long serialVersionUID = 1L;
    private int pmid;
    private String uname;
    private String nickName;
    private String pic;
    private int sex;
    private String zone;
    private String content;
    private long time;
    private int index;
    /**
     * sendStatus starts at 1 because neither constructor sets it, so only setSendStatus(0) marks a
     * failed send.
     */
    private int sendStatus = 1;

    public Privately() {
    }

    /**
     * The JSON key read here is "uName", while the field is named uname. Missing keys give 0 for
     * numbers and "" for text, so for example pmid stays 0 when the key is absent.
     */
    public Privately(JSONObject json) {
        pmid = json.optInt("pmid");
        uname = json.optString("uName");
        nickName = json.optString("nickName");
        pic = json.optString("pic");
        sex = json.optInt("sex");
        zone = json.optString("zone");
        content = json.optString("content");
        // optLong keeps the full 64-bit value, whereas optInt would cut it to 32 bits.
        time = json.optLong("time");
        index = json.optInt("index");
    }

    public int getPmid() {
        return pmid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }
}
