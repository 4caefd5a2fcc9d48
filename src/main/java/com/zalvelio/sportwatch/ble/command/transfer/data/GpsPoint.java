/*
 * Holds one decoded track point; valid stays false until it is set explicitly.
 */
package com.zalvelio.sportwatch.ble.command.transfer.data;

/**
 * One decoded track point: signed degrees and height in metres.
 */
public class GpsPoint {

	private boolean valid;
	private double latitude;
	private double longitude;
	private short height;

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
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

	public void setHeight(short height) {
		this.height = height;
	}

	/**
	 * Returns the short height widened to int, so the altitude range is -32768 to 32767 metres.
	 */
	public int getAltitude() {
		return height;
	}
}
