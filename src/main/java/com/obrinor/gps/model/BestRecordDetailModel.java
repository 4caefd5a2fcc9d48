/*
 * Holds the detail of one best-record activity as plain fields with setters and getters and no
 * checks, so every value is whatever the caller last set, and numeric fields start at zero.
 * toString joins every field into one line, which suits logging.
 */
package com.obrinor.gps.model;

import java.util.List;

public class BestRecordDetailModel {

	private int id;
	/**
	 * Both ranks are stored as given; nothing here ties rank to friendsRank or checks that either
	 * is positive.
	 */
	private int rank;
	private int friendsRank;
	/**
	 * startTime and endTime are independent longs; no order between them, or against sportTime, is
	 * enforced.
	 */
	private long startTime;
	private long endTime;
	private int sportType;
	private float  aSpeed;
	private float maxSpeed;
	private float minSpeed;
	private double maxHeight;
	private double minHeight;
	/**
	 * The offsets are kept as doubles apart from the location list and are not applied to it here.
	 */
	private double longitudeOffset;
	private double latitudeOffset;
	private float distance;
	private int calories;
	private long sportTime;
	private int down;
	private int rise;
	/**
	 * Stays null until setLocatioin is called.
	 */
	private List<String> location;
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public int getRank() {
		return rank;
	}
	
	public void setFriendsRank(int friendsRank) {
		this.friendsRank = friendsRank;
	}
	
	public int getFriendsRank() {
		return friendsRank;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * Getter for startTime under this spelling; callers must use this name, as no getStartTime is
	 * declared here.
	 */
	public long getStarTime() {
		return startTime;
	}
	
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public long getEndTime() {
		return endTime;
	}
	
	public void setSportType(int sportType) {
		this.sportType = sportType;
	}
	
	public int getSportType() {
		return sportType;
	}
	
	public void setASpeed(float aSpeed) {
		this.aSpeed = aSpeed;
	}
	
	public float getASpeed() {
		return aSpeed;
	}
	
	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}
	
	public float getMaxSpeed() {
		return maxSpeed;
	}
	
	public void setMinSpeed(float minSpeed) {
		this.minSpeed = minSpeed;
	}
	
	public float getMinSpeed() {
		return minSpeed;
	}
	
	public void setMaxHeight(double maxHeight) {
		this.maxHeight = maxHeight;
	}
	
	public double getMaxHeight() {
		return maxHeight;
	}
	
	public void setMinHeight(double minHeight) {
		this.minHeight = minHeight;
	}
	
	public double getMinHeight() {
		return minHeight;
	}
	
	public void setLongitudeOffset(double longitudeOffset) {
		this.longitudeOffset = longitudeOffset;
	}
	
	public double getLongitudeOffset() {
		return longitudeOffset;
	}
	
	public void setLatitudeOffset(double latitudeOffset) {
		this.latitudeOffset = latitudeOffset;
	}
	
	public double getLatitudeOffset() {
		return latitudeOffset;
	}
	
	public void setDistance(float distance) {
		this.distance = distance;
	}
	
	public float getDistance() {
		return distance;
	}
	
	public void setCalories(int calories) {
		this.calories = calories;
	}
	
	public int getCalories() {
		return calories;
	}
	
	public void setSportTime(long sportTime) {
		this.sportTime = sportTime;
	}
	
	public long getSportTime() {
		return sportTime;
	}
	
	public void setDown(int down) {
		this.down = down;
	}
	
	public int getDown() {
		return down;
	}
	
	public void setRise(int rise) {
		this.rise = rise;
	}
	
	public int getRise() {
		return rise;
	}
	
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getLocation.
	 */
	public void setLocatioin(List<String> location) {
		this.location = location;
	}
	
	public List<String> getLocation() {
		return location;
	}

	/**
	 * Builds the text by string concatenation; a null location prints as null and a list prints
	 * through its own toString, for example [a, b].
	 */
	@Override
	public String toString() {
		return "BestRecordDetailModel{" +
				"id=" + id +
				", rank=" + rank +
				", friendsRank=" + friendsRank +
				", startTime=" + startTime +
				", endTime=" + endTime +
				", sportType=" + sportType +
				", aSpeed=" + aSpeed +
				", maxSpeed=" + maxSpeed +
				", minSpeed=" + minSpeed +
				", maxHeight=" + maxHeight +
				", minHeight=" + minHeight +
				", longitudeOffset=" + longitudeOffset +
				", latitudeOffset=" + latitudeOffset +
				", distance=" + distance +
				", calories=" + calories +
				", sportTime=" + sportTime +
				", down=" + down +
				", rise=" + rise +
				", location=" + location +
				'}';
	}
}
