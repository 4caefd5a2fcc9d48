/*
 * A serializable record of one user's best times for fixed distances, from 3 km through 100 km,
 * plus half and full marathon, tagged with database ids, a sport type and a source. Each time is a
 * plain int that starts at 0, and its getter and setter only read and assign it. toString builds
 * one labelled line holding all of the fields. No ordering or comparison of records happens here.
 */
package com.obrinor.gps.model;

import java.io.Serializable;

/**
 * 最佳成绩
 *
 *
 */
public class RecordBest implements Serializable{

    /**
     * A fixed id, so serialized forms stay readable as long as later changes to the class stay
     * compatible, instead of depending on a computed id.
     */
    private static final long serialVersionUID = 7764780944479148175L;

    /**
     * 数据库ID
     */
    private long id;

    /**
     * 数据库记录统计信息的ID
     */
    private long recordDetailId;

    /**
     * 用户ID
     */
    private String userId;
    /**
     * 运动类型
     */
    private int sportType;
    /**
     * 3公里时间
     */
    private int timeKmThree=0;
    /**
     * 5公里时间
     */
    private int timeKmFive=0;
    /**
     * 10公里时间
     */
    private int timeKmTen=0;

    /**
     * 15公里时间
     */
    private int timeKmFifteen=0;

    /**
     * 20公里时间
     */
    private int timeKmTwenty=0;

    /**
     * 半马拉松时间
     */
    private int timeMarathonHalf=0;

    /**
     * 马拉松时间
     */
    private int timeMarathon=0;

    /**
     * 50公里时间
     */
    private int timeKmFifty=0;

    /**
     * 100公里时间
     */
    private int timeKmHundred=0;

    /**
     * 数据来源
     */
    private int source;

    /**
     * Plain accessor for the long id; it defaults to 0 until set.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRecordDetailId() {
        return recordDetailId;
    }

    public void setRecordDetailId(long recordDetailId) {
        this.recordDetailId = recordDetailId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * userId is a String and may be null; nothing here checks it.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getSportType() {
        return sportType;
    }

    public void setSportType(int sportType) {
        this.sportType = sportType;
    }

    /**
     * Every distance time starts at 0, so a distance whose time was never set reads as 0. Nothing
     * here checks that a shorter distance has a smaller time than a longer one.
     */
    public int getTimeKmThree() {
        return timeKmThree;
    }

    public void setTimeKmThree(int timeKmThree) {
        this.timeKmThree = timeKmThree;
    }

    public int getTimeKmFive() {
        return timeKmFive;
    }

    public void setTimeKmFive(int timeKmFive) {
        this.timeKmFive = timeKmFive;
    }

    public int getTimeKmTen() {
        return timeKmTen;
    }

    public void setTimeKmTen(int timeKmTen) {
        this.timeKmTen = timeKmTen;
    }

    public int getTimeKmFifteen() {
        return timeKmFifteen;
    }

    public void setTimeKmFifteen(int timeKmFifteen) {
        this.timeKmFifteen = timeKmFifteen;
    }

    public int getTimeKmTwenty() {
        return timeKmTwenty;
    }

    public void setTimeKmTwenty(int timeKmTwenty) {
        this.timeKmTwenty = timeKmTwenty;
    }

    public int getTimeMarathonHalf() {
        return timeMarathonHalf;
    }

    public void setTimeMarathonHalf(int timeMarathonHalf) {
        this.timeMarathonHalf = timeMarathonHalf;
    }

    public int getTimeMarathon() {
        return timeMarathon;
    }

    public void setTimeMarathon(int timeMarathon) {
        this.timeMarathon = timeMarathon;
    }

    public int getTimeKmFifty() {
        return timeKmFifty;
    }

    public void setTimeKmFifty(int timeKmFifty) {
        this.timeKmFifty = timeKmFifty;
    }

    public int getTimeKmHundred() {
        return timeKmHundred;
    }

    public void setTimeKmHundred(int timeKmHundred) {
        this.timeKmHundred = timeKmHundred;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // Emits every field in one line with Chinese labels, in this order: ids, user, sport type
        // and source, then the distance times from 3 km up to 100 km.
        return "RecordBest [数据库ID：" + id + ", 数据库记录统计信息的ID：" + recordDetailId
                + ", 用户ID：" + userId + ", 运动类型：" + sportType + ", 来源：" + source
                + ", 3Km耗时：" + timeKmThree + ", 5Km耗时：" + timeKmFive + ", 10Km耗时"
                + timeKmTen + ", 15Km耗时：" + timeKmFifteen + ", 20Km耗时：" + timeKmTwenty
                + ", 半马耗时：" + timeMarathonHalf + ", 全马耗时：" + timeMarathon + ", 50Km耗时："
                + timeKmFifty + ", 100Km耗时：" + timeKmHundred + "]";
    }

}
