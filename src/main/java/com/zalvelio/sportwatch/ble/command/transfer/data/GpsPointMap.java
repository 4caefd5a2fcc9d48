/*
 * Stores track points in a HashMap for lookup and a key list for order; put appends a key only
 * when the map held none, so a repeated key swaps the point but keeps its first position.
 */
package com.zalvelio.sportwatch.ble.command.transfer.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The points of one track keyed by their index as text ("0", "1", ...), in arrival order.
 */
public class GpsPointMap {

	private final HashMap<String, GpsPoint> pointMap = new HashMap<String, GpsPoint>();
	private final List<String> keys = new ArrayList<String>();
	private FileEntry fileEntry;

	public void put(String key, GpsPoint point) {
		if (pointMap.put(key, point) == null) {
			keys.add(key);
		}
	}

	public void clear() {
		pointMap.clear();
		keys.clear();
	}

	/**
	 * Returns the live list, so callers share this map's order.
	 */
	public List<String> getKeys() {
		return keys;
	}

	public HashMap<String, GpsPoint> getPointMap() {
		return pointMap;
	}

	public FileEntry getEntry() {
		return fileEntry;
	}

	public void setFileEntry(FileEntry fileEntry) {
		this.fileEntry = fileEntry;
	}
}
