/*
 * Holds summed sport totals, calories, session count and distance, as plain fields with accessors;
 * distance is a long while the other two are ints, and nothing here validates them.
 */
package com.obrinor.gps.model;

public class DiastanceAndCountModel {

	private int sportCalories;//运动卡路里
	private int sportSize;//运动次数
	private long sportDistance;//运动距离
	public int getSportCalories() {
		return sportCalories;
	}
	public void setSportCalories(int sportCalories) {
		this.sportCalories = sportCalories;
	}
	public int getSportSize() {
		return sportSize;
	}
	public void setSportSize(int sportSize) {
		this.sportSize = sportSize;
	}
	public long getSportDistance() {
		return sportDistance;
	}
	public void setSportDistance(long sportDistance) {
		this.sportDistance = sportDistance;
	}
	
}
