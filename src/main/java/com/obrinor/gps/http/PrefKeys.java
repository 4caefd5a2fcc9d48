/*
 * Holds preference key strings and default values as public static fields that are not final, so
 * any code can reassign them at runtime. defaultInt is 1, while defaultFloat is 0 and defaultFlag
 * is false.
 */
package com.obrinor.gps.http;

public class PrefKeys {
	public static float defaultFloat = 0f;
	public static String distanceKey = "distance";
	public static String countKey = "count";
	public static String calorieKey = "calory";
	public static String friendCountKey = "friend_count";
	public static String sportKey = "sport";
	public static boolean defaultFlag = false;
	public static String showTimeKey = "show_time";
	public static String isCommKey = "is_comm";
	public static String lastRecordIdKey = "last_record_id";
	public static String lastKmTimeKey = "last_km_time";
	public static String circleDetailKey = "circle_detail";
	public static int defaultInt = 1;
	public static String guideBluetoothKey = "is_guide_bluetooth_device";
}
