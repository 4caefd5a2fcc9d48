package com.obrinor.gps.model;

/**
 * Copies the treadmill values of a RecordDetailPoint (distance, speed and time) into public fields
 * and prints them in the same brace layout as RecordDetailPoint.getSyncParamsTreadmill.
 */
public class TreadMillPointModel {
    public float treadmillSpeed;
    public long treadmillTime;
    public int slope;
    public int heartRate;
    public float treadmillDistance;

    /**
     * Sets heart rate and slope to 0 whatever the source point holds, so callers who need those
     * values must set them afterwards through the setters.
     */
    public TreadMillPointModel(RecordDetailPoint point){
        this.treadmillDistance = point.getDistance();
        this.treadmillSpeed = point.getSpeed();
        this.heartRate = 0;//默认为0
        this.slope = 0;//默认为0
        this.treadmillTime = point.getTime();
    }

    public float getTreadmillSpeed() {
        return treadmillSpeed;
    }

    public void setTreadmillSpeed(float treadmillSpeed) {
        this.treadmillSpeed = treadmillSpeed;
    }

    public long getTreadmillTime() {
        return treadmillTime;
    }

    public void setTreadmillTime(long treadmillTime) {
        this.treadmillTime = treadmillTime;
    }

    public int getSlope() {
        return slope;
    }

    public void setSlope(int slope) {
        this.slope = slope;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public float getTreadmillDistance() {
        return treadmillDistance;
    }

    public void setTreadmillDistance(float treadmillDistance) {
        this.treadmillDistance = treadmillDistance;
    }

    /**
     * Keys are unquoted and values use Java's default number text. For example, speed 2.5, time
     * 60000, zero slope and heart rate, and distance 150 give "{treadmillSpeed:2.5,
     * treadmillTime:60000, slope:0, heartRate:0, treadmillDistance:150.0}".
     */
    @Override
    public String toString() {
        StringBuilder content = new StringBuilder();
        content.append("{");
        content.append("treadmillSpeed:").append(treadmillSpeed).append(", ");
        content.append("treadmillTime:").append(treadmillTime).append(", ");
        content.append("slope:").append(slope).append(", ");
        content.append("heartRate:").append(heartRate).append(", ");
        content.append("treadmillDistance:").append(treadmillDistance);
        content.append("}");
        return content.toString();
    }
}
