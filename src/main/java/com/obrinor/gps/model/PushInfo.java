/*
 * Holds a custom push payload. No field is assigned in the class, so values stay null or 0 until
 * code outside fills them, and toString prints all seven fields for logging.
 */
package com.obrinor.gps.model;

/**
 * 推送的自定义消息: pageType picks the screen to open (0 none), id the pushed item.
 */
public class PushInfo {
    private String id;
    /**
     * 0 is also the default value of an int field, so a PushInfo that nothing filled reads as
     * opening no screen.
     */
    private int pageType;
    private String type;
    private String friendUname;
    private int groupid;
    private String title;
    private String content;

    public String getId() {
        return id;
    }

    public int getPageType() {
        return pageType;
    }

    public String getType() {
        return type;
    }

    public String getFriendUname() {
        return friendUname;
    }

    public int getGroupid() {
        return groupid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "PushInfo [id=" + id + ", pageType=" + pageType + ", type=" + type
                + ", friendUname=" + friendUname + ", groupid=" + groupid
                + ", title=" + title + ", content=" + content + "]";
    }
}
