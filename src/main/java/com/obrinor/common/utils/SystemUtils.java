/*
 * Static helpers for Android system queries, file-backed map persistence, unit conversion and GPS
 * text. Each method fetches its own system service from the Context it receives. saveMap and
 * loadMap work as a pair through Java serialization: a map written to a path by one can be read
 * back from it by the other. Both report I/O errors by printing them rather than throwing.
 */
package com.obrinor.common.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 常用系统函数
 *
 */
@SuppressLint("SimpleDateFormat")
public class SystemUtils {

	/**
	 * 获取正在运行的activity
	 * 
	 * @return String
	 */
	public static String getTopActivityName(Context context) {
		// Only the single most recent task is requested. No task (a null or, since Lollipop, an
		// empty list) yields null; otherwise the result is in ComponentName.toString() form, not a
		// bare class name.
		ComponentName componentName = null;

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);

		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			componentName = runningTaskInfos.get(0).topActivity;
		} else {
			return null;
		}
		return componentName.toString();
	}

	/**
	 * 文件存在性判断
	 * 
	 * @param path
	 *            String
	 * @return boolean
	 */
	public static boolean fileExists(String path) {
		// A null path gives false. Otherwise the result is whether a file or directory exists at
		// path.
		if (path == null)
			return false;
		File file = new File(path);
		return file.exists() ? true : false;
	}

	/**
	 * 网络连接性判断
	 * 
	 * @param context
	 *            Context
	 * @return boolean true：联网； false：未联网。
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean netState = false;
		ConnectivityManager connChecker = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network means offline. Otherwise the answer is that network's availability
		// flag.
		if (connChecker.getActiveNetworkInfo() != null) {
			netState = connChecker.getActiveNetworkInfo().isAvailable();
		} else {
			netState = false;
		}
		return netState;
	}

	/**
	 * 识别后台服务是否还存在
	 * 
	 * @return boolean true:存在，否则不存在。
	 */
	public static boolean isServiceRunning(Context context, String className) {
		boolean isRunning = false;
		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> serviceList = activityManager
					.getRunningServices(50);
			if (!(serviceList.size() > 0)) {
				return false;
			}
			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceList.get(i).service.getClassName().equals(className)) {
					isRunning = serviceList.get(i).started;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isRunning;
	}

	/**
	 * 检查应用是否已经安装
	 * 
	 * @param context
	 *            Context
	 * @param packageName
	 *            String
	 * @return boolean ：true 是；否则反之
	 */
	public static final boolean isPackageInstalled(Context context,
			String packageName) {
		boolean isInstalled = false;
		try {
			// This flag lets packages that were uninstalled with their data kept still count as
			// installed. A NameNotFoundException means the package is absent.
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			isInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isInstalled = false;
		}
		return isInstalled;
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 */
	public static int dipToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 获取屏幕尺寸
	 */
	public static DisplayMetrics getScreenMetrics(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE));
		// Fills a new DisplayMetrics object with the default display's metrics from WindowManager
		// on each call.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * 保存Map到文件中
	 *
	 * @param map
	 * @param path
	 */
	public static <K, V> void saveMap(Map<K, V> map, String path) {
		File file = new File(path);
		// Creates the missing parent directories and then the file. A failure here is printed, and
		// the write below is still attempted.
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The whole map is serialized as one object and replaces any earlier content. Keys and
		// values must be Serializable; otherwise the write fails with an IOException that is
		// printed.
		try (FileOutputStream fout = new FileOutputStream(file)) {
			ObjectOutputStream oos = new ObjectOutputStream(fout);
			oos.writeObject(map);
			oos.flush();
			oos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从文件中加载Map
	 *
	 * @param path
	 */
	@SuppressWarnings("unchecked")
	public static <K, V> Map<K, V> loadMap(String path) {
		// Returns null when the file is missing or unreadable, or when it holds an unknown class.
		// The cast is unchecked, so wrong key or value types fail only when the caller uses the
		// entries. A stored object that is not a Map throws ClassCastException from here.
		Map<K, V> map = null;
		File file = new File(path);
		try (FileInputStream in = new FileInputStream(file)) {
			ObjectInputStream ois = new ObjectInputStream(in);
			map = (Map<K, V>) ois.readObject();
			ois.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return map;
	}

	private static String cachedValue = null;
	private static String cachedOtherValue = null;
	/**
	 * Raw offset of the default time zone at class load, in seconds, without daylight saving. It
	 * does not follow later changes to the zone.
	 */
	private static final int timeZoneOffsetSeconds = Calendar.getInstance()
			.getTimeZone().getRawOffset() / 1000;
	/**
	 * Shared public formatters that keep two and one decimal places respectively.
	 */
	public static DecimalFormat twoDecimalFormat = new DecimalFormat("0.00");
	public static DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");

	/**
	 * A null location gives the same five-line layout with "--" in every value, so callers can
	 * display the result either way.
	 */
	public static String formatLocation(Location location) {
		if (location == null) {
			return new StringBuffer().append("【GPS实时信息】").append("\n")
					.append("  经度：--").append("\n").append("  纬度：--")
					.append("\n").append("  海拔：--").append("\n")
					.append("  速度：--").append("\n").append("  精度：--")
					.toString();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("【GPS实时信息】").append("\n");
			sb.append("  经度：").append(location.getLongitude()).append("\n");
			sb.append("  纬度：").append(location.getLatitude()).append("\n");
			sb.append("  海拔：").append(location.getAltitude()).append("\n");
			sb.append("  速度：").append(location.getSpeed()).append("\n");
			sb.append("  精度：").append(location.getAccuracy());
			return sb.toString();
		}
	}
}
