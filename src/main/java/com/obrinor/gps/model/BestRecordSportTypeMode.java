/*
 * Pairs an integer sport type with a selected flag, both readable and writable.
 */
package com.obrinor.gps.model;

public class BestRecordSportTypeMode {
	
	private boolean mSelected;
	
	private int mSportType;
	
	/**
	 * Leaves the sport type at 0 and the flag false, the Java field defaults.
	 */
	public BestRecordSportTypeMode() {
		 
	}

	public BestRecordSportTypeMode(int sportType, boolean isSelected) {
		mSportType = sportType;
		mSelected = isSelected;
	}

	public boolean getSelected() {
		return mSelected;
	}

	public int getSportType() {
		return mSportType;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public void setSportType(int sportType) {
		mSportType = sportType;
	}

}
