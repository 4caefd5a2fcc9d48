/*
 * Turns one JSON object into a serializable record of a race entry. The constructor hands the
 * object to parseJSON, which copies each key into its field through the public setters; the
 * getters and setters then act as plain accessors. Missing keys never throw, because every read
 * uses an opt* call that falls back to zero for numbers and an empty string for text. The three
 * public constants give the values 1, 2 and 3 that a type code may carry.
 */
package com.obrinor.gps.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 活动历史记录的model
 *
 */

public class EventHistory implements Serializable{

    private String name;//赛事名称
    private String year;//赛事年份
    private int type;
    private int storeid;
    private long time;
    private int index;
    private int status;
    private int runtype;
    private int yearid;
    private int best_full;
    private int best_half;
    private int first_full;
    private int first_half;
    private String info;
    private String no;
    private long distance;
    private long finishTime;

    /**
     * These are type codes to compare against getType(). The numbering is half = 1, full = 2,
     * super = 3, which is not the order in which they are declared.
     */
    public static final int TYPE_SUPER_MARATHON=3;
    public static final int TYPE_HALF_MARATHON=1;
    public static final int TYPE_FULL_MARATHON=2;

    public EventHistory(JSONObject jsonObject) {

        parseJSON(jsonObject);
    }

    /**
     * Returns this only so calls could be chained; the constructor ignores the result. Keys are
     * read in a fixed order, and that order matters for storeid (see the last step).
     */
    private EventHistory parseJSON(JSONObject jsonObject){
        setName(jsonObject.optString("name"));
        setYear(jsonObject.optString("year"));
        setType(jsonObject.optInt("type"));
        setStoreid(jsonObject.optInt("storeid"));
        // time and finishTime are read with optLong, so values beyond the int range are kept
        // whole.
        setTime(jsonObject.optLong("time"));
        setIndex(jsonObject.optInt("index"));
        setStatus(jsonObject.optInt("status"));
        setRuntype(jsonObject.optInt("runtype"));
        setNo(jsonObject.optString("no"));
        setYearid(jsonObject.optInt("yearid"));
        setInfo(jsonObject.optString("info"));
        setFinishTime(jsonObject.optLong("finishTime"));
        setDistance(jsonObject.optLong("distance"));
        setFirstfull(jsonObject.optInt("first_full"));
        setBestfull(jsonObject.optInt("best_full"));
        setFirsthalf(jsonObject.optInt("first_half"));
        setBesthalf(jsonObject.optInt("best_half"));
        // Must run after the storeid read. If the JSON carries a scoreid key, its value replaces
        // storeid; otherwise the value already set is passed back as the default and kept. For
        // {"storeid":5}, storeid stays 5; for {"storeid":5,"scoreid":9}, it becomes 9.
        setStoreid(jsonObject.optInt("scoreid", getStoreid()));
        return this;
    }



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRuntype() {
        return runtype;
    }

    public void setRuntype(int runtype) {
        this.runtype = runtype;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getYearid() {
        return yearid;
    }

    public void setYearid(int yearid) {
        this.yearid = yearid;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    /**
     * Returns the int first_full widened to long, unlike the other best/first getters, which
     * return int.
     */
    public long getFirstfull() {
        return first_full;
    }

    public void setFirstfull(int firstfull) {
        this.first_full = firstfull;
    }

    public int getBestfull() {
        return best_full;
    }

    public void setBestfull(int bestfull) {
        this.best_full = bestfull;
    }

    public int getFirsthalf() {
        return first_half;
    }

    public void setFirsthalf(int firsthalf) {
        this.first_half = firsthalf;
    }

    public int getBesthalf() {
        return best_half;
    }

    public void setBesthalf(int besthalf) {
        this.best_half = besthalf;
    }
}
