/*
 * Describes one per-kilometre split of an activity: its index, pace time, running total time,
 * distance, average speed, position and a pace level. Points sort by pace time, so the split with
 * the lowest pace time comes first. getBdLocation converts the stored GPS position to Baidu map
 * coordinates on first use and caches the result.
 */
package com.obrinor.gps.model;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class RecordKmPoint implements Comparable<RecordKmPoint>
{
    /**
     * Values for paceLevel; a new point starts at UNKNOWN (-1) until a caller sets a level.
     */
    public static final int PACE_LEVEL_UNKNOWN = -1;
    public static final int PACE_LEVEL_SLOWEST = 0;
    public static final int PACE_LEVEL_NORMAL  = 1;
    public static final int PACE_LEVEL_FASTEST = 2;

    private int kmCount         = 0;
    private long paceTime       = 0;
    private long totalTime      = 0;
    private float distance      = 0;
    private float avgSpeed      = 0;
    private double latitude;	// 纬度
    private double longitude;	// 经度
    private int paceLevel       = PACE_LEVEL_UNKNOWN;   // 无法确定

    /**
     * One converter is shared by every instance, and each getBdLocation conversion sets its source
     * type and coordinate on it before calling convert.
     */
    private static final CoordinateConverter BDLocationConverter = new CoordinateConverter();
    private LatLng bdLocation;

    public int getKmCount() {
        return kmCount;
    }

    public void setKmCount(int kmCount) {
        this.kmCount = kmCount;
    }

    public long getPaceTime() {
        return paceTime;
    }

    /**
     * Negative values are clamped, so -300 is stored as 0 and compareTo never sees a pace below
     * zero.
     */
    public void setPaceTime(long paceTime) {
        if(paceTime<0){
            this.paceTime = 0;
        }else{
            this.paceTime = paceTime;
        }
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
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

    public int getPaceLevel() {
        return paceLevel;
    }

    public void setPaceLevel(int paceLevel) {
        this.paceLevel = paceLevel;
    }

    /**
     * Converts only when nothing is cached. After the first call, setLatitude or setLongitude do
     * not change the result until setBdLocation replaces the cached value; setting it to null
     * forces a fresh conversion.
     */
    public LatLng getBdLocation() {
        if(bdLocation==null){
            bdLocation = new LatLng(latitude, longitude);
            bdLocation = BDLocationConverter.from(CoordinateConverter.CoordType.GPS).coord(bdLocation).convert();
        }
        return bdLocation;
    }

    public void setBdLocation(LatLng bdLocation) {
        this.bdLocation = bdLocation;
    }

    /**
     * Orders by paceTime ascending and returns 0 for equal pace, so Collections.sort places the
     * lowest pace time first.
     */
    @Override
    public int compareTo(RecordKmPoint another) {
        if(this.paceTime < another.getPaceTime()){
            return -1;
        }else if(this.paceTime > another.getPaceTime()){
            return 1;
        }else{
            return 0;
        }
    }
}
