/*
 * Gathers device, app, screen, memory, location, SIM and CPU details into a caller-supplied
 * ordered map as string key/value pairs. A process-wide instance is created by getInstance from
 * the first Context it receives, and that Context is used for every system-service lookup.
 * collectInfo is the entry point. It calls the private helpers in a fixed order, each adding one
 * or two keys, and ends with a CPU sample that blocks for about 360 ms. Helpers that read /proc
 * files or package data catch I/O failures and return empty strings, -1 or a default value.
 */
package com.obrinor.common.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressLint("SimpleDateFormat")
public class DeviceInfo {

	/**
	 * Single shared instance. Once set it is never replaced, so it and its Context stay alive for
	 * the rest of the process.
	 */
	private static DeviceInfo instance;
	private Context context;
	
	/**
	 * Only the first call's Context is stored. Later calls return the existing instance and ignore
	 * their argument.
	 */
	public static DeviceInfo getInstance(Context context){
		if(instance == null){
			instance = new DeviceInfo(context);
		}
		return instance;
	}
	
	private DeviceInfo(Context context){
		this.context = context;
	}
	
	private String getSimCountryIso2() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimCountryIso();
	}

	public String getDeviceId2() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * An empty or null subscriber ID is reported as "0", so this map value is never empty.
	 */
	private String getImsi() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		if (TextUtils.isEmpty(imsi)) {
			imsi = "0";
		}

		return imsi;
	}

	private int getNetworkType2() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkType();
	}

	/**
	 * A null or empty line number becomes "", so this key never holds null.
	 */
	private String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = tm.getLine1Number();
		if (TextUtils.isEmpty(phoneNumber)) {
			return "";
		}

		return phoneNumber;
	}

	private int getPhoneType2() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getPhoneType();
	}

	private String getSimOperatorName2() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperatorName();
	}

	/**
	 * Reads only the first line of /proc/cpuinfo and returns the text after the first colon and
	 * the whitespace that follows it. For the line "model name\t: Foo" that is "Foo". An empty
	 * file gives "", and I/O failures are printed and also give "".
	 */
	private String getCpuName() {
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			String text = br.readLine();
			return text == null ? "" : text.split(":\\s+", 2)[1];
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both readers are closed in finally, so the file handle is released on success and on
			// failure.
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return "";
	}

	/**
	 * Takes the second whitespace-separated field of the first /proc/meminfo line as kilobytes and
	 * converts it to bytes. Returns -1 if the file cannot be read.
	 */
	private long getTotalMemoryBytes() {
		long size = -1;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fileReader, 8192);
			// The 1024L literal makes the product a long. So "MemTotal: 4000000 kB" gives
			// 4096000000 bytes, a value that int arithmetic would wrap.
			size = Integer.valueOf(reader.readLine().split("\\s+")[1]).intValue() * 1024L;
			reader.close();
		} catch (IOException e) {
		}

		return size;
	}

	/**
	 * Adds AvailMemory from ActivityManager and TotalMemory from /proc/meminfo, both formatted as
	 * human-readable sizes.
	 */
	private void putMemoryInfo(LinkedHashMap<String, String> map) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		map.put("AvailMemory", Formatter.formatFileSize(context, memoryInfo.availMem));
		map.put("TotalMemory", Formatter.formatFileSize(context, getTotalMemoryBytes()));
	}

	/**
	 * Samples the aggregate cpu line of /proc/stat twice, 360 ms apart on the calling thread, and
	 * returns busy-time growth divided by total growth. If busy rises from 1000 to 1090 and idle
	 * from 5000 to 5270, the result is 90 / 360 = 0.25. I/O errors leave the result at 0.0.
	 */
	private float getCpuUsage() {
		float cpuUsage = 0.0f;
		try {
			RandomAccessFile statFile = new RandomAccessFile("/proc/stat", "r");
			// split(" ") leaves an empty token for the double space after the "cpu" label, so
			// numeric fields start at index 2. Index 5 is treated as idle, and indexes 2 to 4 and 6
			// to 8 are summed as busy time.
			String[] splits = statFile.readLine().split(" ");
			long firstIdle = Long.parseLong(splits[5]);
			long firstTotal = Long.parseLong(splits[2]) + Long.parseLong(splits[3]) + Long.parseLong(splits[4])
					+ Long.parseLong(splits[6]) + Long.parseLong(splits[7]) + Long.parseLong(splits[8]);

			try {
				// An interrupted wait is swallowed, so the second sample may come early and cover
				// a shorter interval.
				Thread.sleep(360);
			} catch (Exception e) {
			}

			// Takes the second sample by re-reading the first line from the start of the file that
			// is already open.
			statFile.seek(0);
			String statLine = statFile.readLine();
			statFile.close();

			splits = statLine.split(" ");
			long secondIdle = Long.parseLong(splits[5]);
			long secondTotal = Long.parseLong(splits[2]) + Long.parseLong(splits[3]) + Long.parseLong(splits[4])
					+ Long.parseLong(splits[6]) + Long.parseLong(splits[7]) + Long.parseLong(splits[8]);

			cpuUsage = (float) (secondTotal - firstTotal) / (float) ((secondTotal + secondIdle) - (firstTotal + firstIdle));
		} catch (IOException ex) {

			ex.printStackTrace();
		}

		return cpuUsage;
	}
	private void putScreenInfo(LinkedHashMap<String, String> map) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		map.put("Width", displayMetrics.widthPixels + "");
		map.put("Height", displayMetrics.heightPixels + "");
	}
	
	private void prepare() {
	}
	
	/**
	 * Returns the installed versionName. On any lookup failure the stack trace is printed and the
	 * built-in default string is returned.
	 */
	public String getAppVersion() {
		String appVersion = "2.6.0";
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return appVersion;
	}
	
	/**
	 * Returns null without touching anything when map is null; otherwise it fills map and returns
	 * the same object. latLng must hold at least two values, latitude at index 0 and longitude at
	 * index 1. Because map is a LinkedHashMap, the keys keep the order in which they are put
	 * below.
	 */
	public HashMap<String, String> collectInfo(LinkedHashMap<String, String> map ,float[] latLng) {
		if (map == null) {
			return null;
		}
   
		this.prepare();

		map.put("PID=", android.os.Process.myPid() + "");
		map.put("PhoneName", android.os.Build.MODEL);
		// A new SimpleDateFormat is built on each call, so the timestamp uses the device's current
		// default time zone.
		map.put("OccurrenceTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())) + "");
		map.put("AppVersion", getAppVersion() + "");
		map.put("ReleaseVersion", Build.VERSION.RELEASE + "");
		map.put("SDKVersion", Build.VERSION.SDK_INT + "");
		this.putScreenInfo(map);
		this.putMemoryInfo(map);
		map.put("Latitude", String.valueOf(latLng[0]));
		map.put("Longtitude", String.valueOf(latLng[1]));
		map.put("CPUName", getCpuName());
		map.put("SimCountryIso", getSimCountryIso2());
		map.put("DeviceId", getDeviceId2());
		map.put("IMSI", getImsi());
		map.put("NetWorkType", String.valueOf(getNetworkType2()));
		map.put("PhoneNumber", getPhoneNumber());
		map.put("PhoneType", String.valueOf(getPhoneType2()));
		map.put("SimOperator", getSimOperatorName2());
		// Runs last and blocks about 360 ms. The fraction is truncated to a whole percent, so
		// 0.257 becomes "25%".
		map.put("CpuUsage", (int)(getCpuUsage() * 100) + "%");
		
		return map;
	}
}
