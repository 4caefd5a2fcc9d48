/*
 * An immutable latitude and longitude pair, in degrees, returned by every CoordTransform
 * conversion.
 */
package com.obrinor.gps.support;

/**
 * 坐标转换结果
 */
public class ConvertedPoint {
	private final double latitude;
	private final double longitude;

	public ConvertedPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
