/*
 * Pairs a server time value with a count of new weal entries, set and read through plain accessors
 * with no checks.
 */
package com.obrinor.gps.model;

public class CountNewWealModel {

	private long  currentServerTime;
	private int newWealCount;
	public long getCurrentServerTime() {
		return currentServerTime;
	}
	public void setCurrentServerTime(long currentServerTime) {
		this.currentServerTime = currentServerTime;
	}
	public int getNewWealCount() {
		return newWealCount;
	}
	public void setNewWealCount(int newWealCount) {
		this.newWealCount = newWealCount;
	}
	
}
