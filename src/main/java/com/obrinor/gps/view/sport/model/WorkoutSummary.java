/*
 * Describes a workout goal as either a distance or a duration, and builds a Chinese label whenever
 * one is set; timeMode records which setter ran last.
 */
package com.obrinor.gps.view.sport.model;

import java.io.Serializable;

public class WorkoutSummary implements Serializable {

    /**
     * Durations are in seconds, matching what setDuration divides by 60; for example,
     * DURATION_2_HOURS is 7200.
     */
    public static long DURATION_15_MIN = 15*60;
    public static long DURATION_30_MIN = 30*60;
    public static long DURATION_1_HOUR = 60*60;
    public static long DURATION_2_HOURS = 120*60;

    private float distance;
    private long duration;
    private String label;
    private boolean timeMode;

    public boolean getTimeMode() {
        return timeMode;
    }

    public void setTimeMode(boolean timeMode) {
        this.timeMode = timeMode;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
        // Marks distance mode, then labels by an exact float match on meters, so only the two
        // marathon distances get names; 5000 gives 5.0公里 via distance/1000.
        setTimeMode(false);

        // 距离单位为米
        if(21097.5f == distance) {
            this.setLabel("半程马拉松");
        } else if(42195.0f == distance) {
            this.setLabel("全程马拉松");
        } else {
            this.setLabel(String.format("%.1f公里", distance/1000));
        }

    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        setTimeMode(true);

        // Converts seconds to whole minutes, then hours, dropping leftover seconds: 5400 gives 90
        // minutes, so h=1 and m=30 and the label is 1小时30分钟; 59 gives 0分钟.
        int m = (int) duration / 60;
        int h = m / 60;

        m = m % 60;

        if(h > 0) {
            this.setLabel(h + "小时" + m + "分钟");
        } else {
            this.setLabel(m + "分钟");
        }


    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
