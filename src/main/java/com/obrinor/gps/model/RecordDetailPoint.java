/*
 * Holds one sampled track point of an activity and turns it into text: position, altitude, speed,
 * accuracy, elapsed time, cumulative distance, heart rate, slope and an interruption marker. A
 * point can be built from an Android Location, from a BDLocation plus a time, from a bare time, or
 * from another point. The two location constructors round the coordinates to six decimals.
 * getSyncParams picks a treadmill form or a comma-separated point form by activity type, while
 * getContentString and toString give labelled and bracketed dumps. Every field is a primitive, so
 * clone and the copy constructor both give fully independent points.
 */
package com.obrinor.gps.model;

import android.location.Location;

import com.baidu.location.BDLocation;

import java.io.Serializable;
import java.util.Locale;

/**
 * 园点信息
 *
 */
public class RecordDetailPoint implements Serializable, Cloneable {
    /**
     * A fixed serialVersionUID keeps serialized points readable after compatible field changes.
     */
    private static final long serialVersionUID = 100002L;

    /**
     * Values kept in interruptType and written last by getSyncParamsPoint.
     */
    public static final int INTERRUPT_TYPE_NONE        = 0;
    public static final int INTERRUPT_TYPE_MANUAL_PAUSE = 1;
    public static final int INTERRUPT_TYPE_AUTO_PAUSE   = 2;
    public static final int INTERRUPT_TYPE_GPS_LOST     = 3;
    public static final int INTERRUPT_TYPE_APP_KILLED   = 4;

    private long  id;
    private long  recordDetailId;
    private double latitude;				// 纬度
    private double longitude;				// 经度
    private double altitude;				// 海拔
    private long  time;					// 总用时
    private float  speed;				// 该点速度
    private float  distance;			// 距离
    private float  accuracy;			// 精度
    private long  usedTime;				// 该点用时
    private double  latitudeOffset;		// 纬度偏移
    private double  longitudeOffset;	// 经度偏移

    private int   heartRate;			// 心率
    private int   slope;				// 坡度

    /**
     * Starts at INTERRUPT_TYPE_NONE, so every constructor except the copy constructor leaves it at
     * 0 unless setInterruptType is called.
     */
    private int   interruptType =       // 中断类型
            INTERRUPT_TYPE_NONE;

    /**
     * Leaves every field at zero; callers fill in values through the setters.
     */
    public RecordDetailPoint() {
    }

    /**
     * Copies position, altitude, accuracy and speed from an Android fix and explicitly zeros
     * distance, time, usedTime and slope, while ids, heart rate and offsets keep their default 0.
     * Formatting with Locale.US keeps a period as the decimal separator, so Double.parseDouble can
     * read the text back; for example 39.9087654321 becomes "39.908765" and then 39.908765.
     */
    public RecordDetailPoint(Location location) {
        //经纬度保留6位小数
        this.latitude = Double.parseDouble(String.format(Locale.US, "%.6f", location.getLatitude()));
        this.longitude = Double.parseDouble(String.format(Locale.US, "%.6f", location.getLongitude()));
        this.altitude = location.getAltitude();
        this.accuracy = location.getAccuracy();
        this.speed = location.getSpeed();

        this.distance = 0;
        this.time = 0;
        this.usedTime = 0;
        this.slope    = 0;
    }

    /**
     * Uses the same six-decimal rounding as the Location constructor, but accuracy comes from
     * BDLocation.getRadius and time is taken from the caller instead of being zeroed. Slope is not
     * assigned here, so it keeps its default of 0.
     */
    public RecordDetailPoint(BDLocation location, long time) {
        //经纬度保留6位小数
        this.latitude = Double.parseDouble(String.format(Locale.US, "%.6f", location.getLatitude()));
        this.longitude = Double.parseDouble(String.format(Locale.US, "%.6f", location.getLongitude()));
        this.altitude = location.getAltitude();
        this.accuracy = location.getRadius();
        this.speed = location.getSpeed();

        this.distance = 0;
        this.time = time;
        this.usedTime = 0;
    }

    /**
     * Copies all fifteen instance fields one by one, giving the same result as clone.
     */
    public RecordDetailPoint(RecordDetailPoint point) {
        this.id = point.getId();
        this.recordDetailId = point.getRecordDetailId();
        this.latitude = point.getLatitude();
        this.longitude = point.getLongitude();
        this.altitude = point.getAltitude();
        this.time = point.getTime();
        this.speed = point.getSpeed();
        this.distance = point.getDistance();
        this.accuracy = point.getAccuracy();
        this.usedTime = point.getUsedTime();
        this.latitudeOffset = point.getLatitudeOffset();
        this.longitudeOffset = point.getLongitudeOffset();
        this.heartRate = point.getHeartRate();
        this.slope = point.getSlope();
        this.interruptType = point.getInterruptType();
    }

    /**
     * Sets only time, so position, speed and the other values stay 0 and interruptType stays NONE.
     */
    public RecordDetailPoint(long time) {
        this.distance = 0;
        this.time     = time;
    }

    /**
     * Overwrites position, altitude, accuracy and speed with a new fix, using the same six-decimal
     * rounding as the constructors. id, time, distance, usedTime, heart rate, slope and
     * interruptType keep their current values.
     */
    public void setLocation(Location location) {
        //经纬度保留6位小数
        this.latitude = Double.parseDouble(String.format(Locale.US, "%.6f", location.getLatitude()));
        this.longitude = Double.parseDouble(String.format(Locale.US, "%.6f", location.getLongitude()));
        this.altitude = location.getAltitude();
        this.accuracy = location.getAccuracy();
        this.speed = location.getSpeed();
    }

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

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }

    public double getLatitudeOffset() {
        return latitudeOffset;
    }

    public void setLatitudeOffset(double latitudeOffset) {
        this.latitudeOffset = latitudeOffset;
    }

    public double getLongitudeOffset() {
        return longitudeOffset;
    }

    public void setLongitudeOffset(double longitudeOffset) {
        this.longitudeOffset = longitudeOffset;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getSlope() {
        return slope;
    }

    public void setSlope(int slope) {
        this.slope = slope;
    }

    public int getInterruptType() {
        return interruptType;
    }

    public void setInterruptType(int interruptType) {
        this.interruptType = interruptType;
    }

    /**
     * Builds a labelled dump with Chinese labels; the latitude and longitude offsets are left out.
     */
    public String getContentString()
    {
        StringBuilder content = new StringBuilder();
        content.append("RecordDetailPoint").append(" [");
        content.append("点ID:").append(id).append(", ");
        content.append("统计信息ID:").append(recordDetailId).append(", ");
        content.append("纬度:").append(latitude).append(", ");
        content.append("经度:").append(longitude).append(", ");
        content.append("海拔:").append(altitude).append(", ");
        content.append("总用时:").append(time).append(", ");
        content.append("速度:").append(speed).append(", ");
        content.append("距离:").append(distance).append(", ");
        content.append("精度:").append(accuracy).append(", ");
        content.append("点耗时:").append(usedTime).append(", ");
        content.append("心率:").append(heartRate).append(", ");
        content.append("坡度:").append(slope).append(", ");
        content.append("中断类型:").append(interruptType);
        content.append("]");
        return content.toString();
    }

    /**
     * Type 5, marked as treadmill, selects getSyncParamsTreadmill, and any other value falls to
     * getSyncParamsPoint, so the result is never null.
     */
    public String getSyncParams(int type) {
        String syncParams = null;

        switch (type) {
            case 5:    // 跑步机
            {
                syncParams = getSyncParamsTreadmill();
                break;
            }
            default:
            {
                syncParams = getSyncParamsPoint();
                break;
            }
        }

        return syncParams;
    }

    /**
     * Builds a brace form with unquoted keys, the same layout TreadMillPointModel.toString
     * produces, except that slope and heart rate come from this point instead of being forced to
     * 0. For example, speed 2.5, time 60000, slope 3, heart rate 140 and distance 150 give
     * "{treadmillSpeed:2.5, treadmillTime:60000, slope:3, heartRate:140,
     * treadmillDistance:150.0}".
     */
    public String getSyncParamsTreadmill() {
        StringBuilder content = new StringBuilder();
        content.append("{");
        content.append("treadmillSpeed:").append(speed).append(", ");
        content.append("treadmillTime:").append(time).append(", ");
        content.append("slope:").append(slope).append(", ");
        content.append("heartRate:").append(heartRate).append(", ");
        content.append("treadmillDistance:").append(distance);
        content.append("}");
        return content.toString();
    }

    /**
     * Writes eight values with no brackets or spaces, in the order given by the comment below, so
     * a reader must split on commas and take the values by position. For example, latitude 31.5,
     * longitude 120.25, altitude 10, time 60000, speed 2.5, distance 150, heart rate 0 and
     * interruptType 0 give "31.5,120.25,10.0,60000,2.5,150.0,0,0".
     */
    public String getSyncParamsPoint() {
        StringBuilder content = new StringBuilder();
        //纬度,经度,海拔,时间,速度,距离,心率,中断类型
        content.append(latitude).append(",");
        content.append(longitude).append(",");
        content.append(altitude).append(",");
        content.append(time).append(",");
        content.append(speed).append(",");
        content.append(distance).append(",");
        content.append(heartRate).append(",");
        content.append(interruptType);
        return content.toString();
    }

    /**
     * Gives a compact unlabelled dump of thirteen fields in declaration order, leaving out the two
     * offsets.
     */
    @Override
    public String toString() {
        StringBuilder content = new StringBuilder();
        content.append("[").append(id)
                .append(",").append(recordDetailId)
                .append(",").append(latitude)
                .append(",").append(longitude)
                .append(",").append(altitude)
                .append(",").append(time)
                .append(",").append(speed)
                .append(",").append(distance)
                .append(",").append(accuracy)
                .append(",").append(usedTime)
                .append(",").append(heartRate)
                .append(",").append(slope)
                .append(",").append(interruptType)
                .append("]");
        return content.toString();
    }

    /**
     * A shallow Object.clone is enough because every field is a primitive. Because the class
     * implements Cloneable, Object.clone does not throw here and the copy is returned.
     */
    @Override
    public RecordDetailPoint clone() {
        RecordDetailPoint retObj = null;

        try {
            retObj =  (RecordDetailPoint)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return retObj;
    }
}
