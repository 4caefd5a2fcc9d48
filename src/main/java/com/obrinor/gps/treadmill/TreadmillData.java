/*
 * A mutable holder for one treadmill's latest decoded readings and the statistics of the current
 * run, which TreadmillRecorder overwrites field by field as frames arrive and then passes whole to
 * its Handler. Units follow the recorder's conversions: seconds become milliseconds, metres become
 * kilometres, and tenths of km/h become km/h. For the minimum, average and maximum figures, a
 * value of 0 means "no reading yet", and resetRunStats relies on that to start a fresh run. mode
 * tells a receiver which group of fields was written last, and record is filled only when a run
 * ends.
 */
package com.obrinor.gps.treadmill;

import com.obrinor.gps.model.RecordDetailModel;

import java.io.Serializable;

/**
 * @Description: 跑步机数据
 */
public class TreadmillData implements Serializable {

    private String brand;
    private String deviceType;
    private String serialNumber;
    private String code;
    private String date; // 日期
    private int cadence; // 速度 km/h
    private int resistance; // 挡位
    private float temperature; // 温度 ℃
    private float humidity; // 湿度 %
    private int altitude; // 海拔高度 m
    private int stepCount; // 当前步数 步/分钟

    /**
     * The recorder sets this to the frame's seconds times 1000, and converts it back to seconds
     * with /1000 when it builds record points.
     */
    private long duration; // 持续时间 ms
    /**
     * The recorder fills this from a raw metre count times 0.001, so 1500 metres arrives as 1.5.
     */
    private float distance; // 里程 km
    private float speed; // 当前速度 km/h
    private float averageSpeed; // 平均速度 km/h
    /**
     * Computed by the recorder as 3600 divided by the current speed in km/h; at 10 km/h this is
     * 360 seconds per kilometre, and it stays 0 while the speed is 0.
     */
    private float pace; // 配速 s/km
    /**
     * Holds the average pace despite its name: 3600 divided by averageSpeed, so an average of 12
     * km/h stores 300.
     */
    private float averageSpeedKmh; // 平均配速 s/km
    private float maxSpeed; // 最大速度 km/h
    /**
     * The recorder treats 0 as unset: the next speed reading replaces it outright instead of being
     * compared with it.
     */
    private float minSpeed; // 最小速度 km/h
    private int totalStepCount; // 总步数 步
    /**
     * Derived as total steps times 60 divided by the elapsed seconds, e.g. 300 steps over 120 s
     * gives 150.
     */
    private float slopeRate; // 坡度坡频 步/分钟
    private float calories; // 热量 cal
    private int heartRate; // 当前心率 次/分钟
    /**
     * Kept as a rounded running mean of the non-zero readings; 0 makes the recorder restart both
     * the mean and its reading counter.
     */
    private int heartRateAvg; // 平均心率 次/分钟
    private int heartRateMax; // 最大心率 次/分钟
    private int heartRateMin; // 最小心率 次/分钟
    private int slope; // 跑台坡度
    private int slopeAvg; // 平均坡度

    /**
     * Set only when a run finishes, so that the completed record reaches the Handler together with
     * the final figures.
     */
    private RecordDetailModel record; // 记录信息
    /**
     * Overwritten before every notification, and also copied into the message's arg2, so a
     * receiver can tell which fields the last frame changed.
     */
    private int mode;//状态值

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public void setResistance(int resistance) {
        this.resistance = resistance;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setHumidity(float humidity) {
        this.humidity = humidity;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public float getPace() {
        return pace;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

    public float getAverageSpeedKmh() {
        return averageSpeedKmh;
    }

    public void setAverageSpeedKmh(float averageSpeedKmh) {
        this.averageSpeedKmh = averageSpeedKmh;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getMinSpeed() {
        return minSpeed;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    public int getTotalStepCount() {
        return totalStepCount;
    }

    public void setTotalStepCount(int totalStepCount) {
        this.totalStepCount = totalStepCount;
    }

    public float getSlopeRate() {
        return slopeRate;
    }

    public void setSlopeRate(float slopeRate) {
        this.slopeRate = slopeRate;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getHeartRateAvg() {
        return heartRateAvg;
    }

    public void setHeartRateAvg(int heartRateAvg) {
        this.heartRateAvg = heartRateAvg;
    }

    public int getHeartRateMax() {
        return heartRateMax;
    }

    public void setHeartRateMax(int heartRateMax) {
        this.heartRateMax = heartRateMax;
    }

    public int getHeartRateMin() {
        return heartRateMin;
    }

    public void setHeartRateMin(int heartRateMin) {
        this.heartRateMin = heartRateMin;
    }

    public int getSlope() {
        return slope;
    }

    public void setSlope(int slope) {
        this.slope = slope;
    }

    public int getSlopeAvg() {
        return slopeAvg;
    }

    public void setSlopeAvg(int slopeAvg) {
        this.slopeAvg = slopeAvg;
    }

    /** Clears the speed, heart-rate and slope figures that a run gathers, before a new run. */
    public void resetRunStats() {
        // Current speed, heart rate, slope and distance are left as they are; the next status
        // frame overwrites them. Zeroing the averages is what makes the recorder restart its
        // heart-rate reading count.
        maxSpeed = 0;
        minSpeed = 0;
        heartRateAvg = 0;
        heartRateMax = 0;
        heartRateMin = 0;
        slopeAvg = 0;
    }

    public RecordDetailModel getRecord() {
        return record;
    }

    public void setRecord(RecordDetailModel record) {
        this.record = record;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }


}
