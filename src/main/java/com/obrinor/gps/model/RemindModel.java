/*
 * Serializable holder for a race reminder: a name, a match id, three on/off flags for early,
 * sign-up and race reminders, and the sign-up and race times as longs. It has no behaviour beyond
 * getters and setters, and the flags default to false while the numbers default to 0.
 */
package com.obrinor.gps.model;

import java.io.Serializable;

/**
 *
 * 赛事提醒实体类
 */
public class RemindModel implements Serializable{

    private String name;
    private boolean earlyRemind;
    private boolean signRemind;
    private boolean competeRemind;
    private int matchId;
    /**
     * The unit of the two times is not fixed here; each value is stored exactly as passed to its
     * setter.
     */
    private long signTime;
    private long competeTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEarlyRemind() {
        return earlyRemind;
    }

    public void setEarlyRemind(boolean earlyRemind) {
        this.earlyRemind = earlyRemind;
    }

    public boolean isSignRemind() {
        return signRemind;
    }

    public void setSignRemind(boolean signRemind) {
        this.signRemind = signRemind;
    }

    public boolean isCompeteRemind() {
        return competeRemind;
    }

    public void setCompeteRemind(boolean competeRemind) {
        this.competeRemind = competeRemind;
    }

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public long getSignTime() {
        return signTime;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public long getCompeteTime() {
        return competeTime;
    }

    public void setCompeteTime(long competeTime) {
        this.competeTime = competeTime;
    }
}
