package com.zalvelio.sportwatch.ble.command.transfer.data;

/**
 * Summary of one watch file as FileInfoCommand reads it: distance (m), duration (s), point count
 * and, in the extended layout, calories and steps.
 */
public class FileInfo {

	private FileEntry fileEntry;
	private int entryCount;
	private int maxHeight;
	private int maxPoints;
	private int totalSeconds;
	private int calories;
	private int steps;
	private int heartRateAvg;
	private int heartRateMax;
	private boolean extended;

	public FileEntry getFileEntry() {
		return fileEntry;
	}

	public void setFileEntry(FileEntry fileEntry) {
		this.fileEntry = fileEntry;
	}

	public void setEntryCount(int entryCount) {
		this.entryCount = entryCount;
	}

	/** The distance in metres. */
	public int getDistance() {
		return entryCount;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setMaxPoints(int maxPoints) {
		this.maxPoints = maxPoints;
	}

	/** Track points, one per 10 s. */
	public int getPointCount() {
		return maxPoints;
	}

	public int getLapCount() {
		return maxPoints;
	}

	public void setTotalSeconds(int totalSeconds) {
		this.totalSeconds = totalSeconds;
	}

	public int getDuration() {
		return totalSeconds;
	}

	public int getCalories() {
		return calories;
	}

	public void setCalories(int calories) {
		this.calories = calories;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	/** The summary frame carries no heart rate; these stay 0. */
	public int getHeartRateAvg() {
		return heartRateAvg;
	}

	public int getHeartRateMax() {
		return heartRateMax;
	}

	public boolean isExtended() {
		return extended;
	}

	public void setExtended(boolean extended) {
		this.extended = extended;
	}
}
