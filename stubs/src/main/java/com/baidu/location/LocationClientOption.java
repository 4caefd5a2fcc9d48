// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient locates
// (coordinate type of its answers, interval, whether GPS may be used).
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    boolean openGps;
    LocationMode mode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    String prodName;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** "bd09ll", "gcj02" or "wgs84" (bd09 is given as bd09ll). */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    /** Interval in ms between fixes; under 1000 asks for one fix only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }
}
