/*
 * Static helpers used across the app: unit conversion, network and foreground checks, cached files
 * and JSON parsing, distances, per-kilometer splitting of a track, height fixes for lists inside
 * scroll views, and update checks. The helpers share no state beyond one Gson instance, so they
 * can be called in any order. Most of them delegate to Android services, SystemUtils, Glide or the
 * update SDK. buildKmPoints and splitPointsByKm are pure list computations over RecordDetailPoint
 * data.
 */
package com.obrinor.gps.support;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.obrinor.common.utils.SystemUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.model.RecordKmPoint;
import com.obrinor.gps.view.sport.model.SportTypeIcon;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 应用通用工具方法
 */
public class AppHelper {
	/**
	 * One shared instance serves every fromJson call.
	 */
	private static final Gson gson = new Gson();

	/**
	 * checkAppUpdate calls onCheckStart itself before a non-silent check and then hands the
	 * callback to CpUpdateCallback. Silent checks never use it.
	 */
	public interface UpdateCallback {
		void onCheckStart();

		void onCheckResult(boolean needUpdate);
	}

	public static int dipToPx(Context context, float dpValue) {
		return SystemUtils.dipToPx(context, dpValue);
	}

	public static int pxToDip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest value for positive input. At density
		// 3.0, 45 px gives 15 dp, 46 px also gives 15, and 47 px gives 16.
		return (int) (pxValue / scale + 0.5f);
	}

	public static int spToPx(Context context, float spValue) {
		// scaledDensity includes the user's font-size setting. 14 sp at a scaledDensity of 2.0
		// gives 28 px, and more under larger system fonts.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	/** Opens the link in the app that handles it; a link that no installed app opens is ignored. */
	public static void openLink(Context context, Uri uri) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			// no installed app can open this link
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		return SystemUtils.isNetworkAvailable(context);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means no connection, so the method returns false.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only the active network counts, so a device whose active connection is mobile data
		// returns false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isAppInForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Only the process named exactly like the package is checked; a separate app process
			// with a suffixed name is skipped. A null process list or no match gives false.
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	/**
	 * 调试包不上报统计
	 */
	public static boolean isAnalyticsEnabled(Context context) {
		// True when the FLAG_DEBUGGABLE bit is clear, as in a release build.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			// Any Gson failure, such as malformed JSON or a type mismatch, returns null. Callers
			// therefore cannot tell a parse error apart from JSON that holds null.
			return gson.fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getVersionName(Context context) {
		try {
			// Flag 0 asks for no extra package data. An unknown package name yields an empty
			// string rather than null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 5.0起通知栏小图标只取轮廓，用单色图标
	 */
	public static int getNotificationIconRes() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.notification_icon : R.drawable.app_icon;
	}

	/**
	 * 分享用的应用图标文件，首次调用时写到缓存目录
	 */
	public static String getAppIconPath(Context context) {
		File file = new File(context.getCacheDir(), "app_icon.png");
		// An existing file is reused as is on later calls. Each failure path deletes the file, so
		// the next call tries again.
		if (!file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
			if (bitmap == null) {
				return null;
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				// The quality value is ignored for PNG, which is lossless. A false return means
				// the image was not written, so the file is removed.
				if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
					file.delete();
					return null;
				}
			} catch (Exception e) {
				file.delete();
				return null;
			} finally {
				// Errors while closing the stream are swallowed, so a successful compress still
				// returns the path.
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return file.getAbsolutePath();
	}

	public static String getSportTypeName(int sportType) {
		String name = new SportTypeIcon(sportType).getName();
		// Never returns null, so callers can put the result straight into text.
		return name == null ? "" : name;
	}

	/**
	 * 字节数转成 "12.3M" / "256K"
	 */
	public static String formatSize(long size) {
		// One decimal place: 1536 gives "1.5K", 5242880 gives "5.0M". Anything under 1 MiB is
		// shown in K, so 512 gives "0.5K".
		DecimalFormat format = new DecimalFormat("0.0");
		if (size >= 1024 * 1024) {
			return format.format(size / (1024.0 * 1024.0)) + "M";
		}
		return format.format(size / 1024.0) + "K";
	}

	/**
	 * 两点间距离（米）；coordType为输入坐标的类型，非GPS坐标先转回WGS-84
	 */
	public static float getDistanceBetween(double lat1, double lng1, double lat2, double lng2, CoordinateConverter.CoordType coordType) {
		if (coordType != CoordinateConverter.CoordType.GPS) {
			ConvertedPoint p1 = CoordTransform.gcj02ToWgs84(lat1, lng1);
			ConvertedPoint p2 = CoordTransform.gcj02ToWgs84(lat2, lng2);
			lat1 = p1.getLatitude();
			lng1 = p1.getLongitude();
			lat2 = p2.getLatitude();
			lng2 = p2.getLongitude();
		}
		// Location.distanceBetween writes the distance in meters to results[0] and fills bearings
		// only when the array is longer, so one slot is enough.
		float[] results = new float[1];
		Location.distanceBetween(lat1, lng1, lat2, lng2, results);
		return results[0];
	}

	/**
	 * 按整公里切分轨迹点。点的distance为累计米数，time为累计秒数。
	 * onlyWholeKm为false时末尾不足一公里的部分也作为一项（paceLevel为未知）。
	 */
	public static List<RecordKmPoint> buildKmPoints(List<RecordDetailPoint> points, boolean onlyWholeKm) {
		List<RecordKmPoint> kmPoints = new ArrayList<RecordKmPoint>();
		if (points == null || points.isEmpty()) {
			return kmPoints;
		}
		// km is the next whole kilometer to close, and lastKmTime is the time at the previous one.
		// Both carry over into the trailing partial segment below.
		int km = 1;
		double lastKmTime = 0;
		RecordDetailPoint prev = null;
		for (RecordDetailPoint point : points) {
			// A while loop rather than an if, so a single point that jumps past several boundaries
			// closes each of them in turn. For example, a jump from 800 m to 2300 m closes km 1
			// and then km 2.
			while (point.getDistance() >= km * 1000f) {
				double kmTime = point.getTime();
				// Interpolates linearly between the previous point and this one. Example: a
				// previous point at 950 m and 300 s and this point at 1050 m and 330 s give a
				// ratio of 0.5, so km 1 ends at 315 s. The first point, or one that adds no
				// distance, uses its own time.
				if (prev != null && point.getDistance() > prev.getDistance()) {
					double ratio = (km * 1000f - prev.getDistance()) / (point.getDistance() - prev.getDistance());
					kmTime = prev.getTime() + (point.getTime() - prev.getTime()) * ratio;
				}
				RecordKmPoint kmPoint = new RecordKmPoint();
				kmPoint.setKmCount(km);
				kmPoint.setPaceTime(Math.round(kmTime - lastKmTime));
				kmPoint.setTotalTime(Math.round(kmTime));
				kmPoint.setDistance(km * 1000f);
				// Speed in km/h from seconds per kilometer: a 300 s pace gives 12. A zero pace
				// gives 0 instead of dividing by zero.
				kmPoint.setAvgSpeed(kmPoint.getPaceTime() > 0 ? 3600f / kmPoint.getPaceTime() : 0);
				kmPoint.setLatitude(point.getLatitude());
				kmPoint.setLongitude(point.getLongitude());
				kmPoints.add(kmPoint);
				lastKmTime = kmTime;
				km++;
			}
			prev = point;
		}
		// Strict comparisons keep the first of several equal paces as fastest or slowest. A single
		// whole kilometer stays NORMAL, because the extremes are marked only when there are at
		// least two.
		if (!kmPoints.isEmpty()) {
			RecordKmPoint fastest = kmPoints.get(0);
			RecordKmPoint slowest = kmPoints.get(0);
			for (RecordKmPoint kmPoint : kmPoints) {
				kmPoint.setPaceLevel(RecordKmPoint.PACE_LEVEL_NORMAL);
				if (kmPoint.getPaceTime() < fastest.getPaceTime()) {
					fastest = kmPoint;
				}
				if (kmPoint.getPaceTime() > slowest.getPaceTime()) {
					slowest = kmPoint;
				}
			}
			if (kmPoints.size() > 1) {
				fastest.setPaceLevel(RecordKmPoint.PACE_LEVEL_FASTEST);
				slowest.setPaceLevel(RecordKmPoint.PACE_LEVEL_SLOWEST);
			}
		}
		RecordDetailPoint last = points.get(points.size() - 1);
		// km - 1 whole kilometers are done. A last distance of 3400 m after three whole km leaves
		// a remainder of 400 m as segment 4; a remainder of 0 adds nothing.
		float rest = last.getDistance() - (km - 1) * 1000f;
		if (!onlyWholeKm && rest > 0) {
			RecordKmPoint kmPoint = new RecordKmPoint();
			kmPoint.setKmCount(km);
			kmPoint.setPaceTime(Math.round(last.getTime() - lastKmTime));
			kmPoint.setTotalTime(last.getTime());
			kmPoint.setDistance(rest);
			// Here speed is meters divided by seconds, times 3.6: 400 m in 120 s gives 12 km/h.
			kmPoint.setAvgSpeed(kmPoint.getPaceTime() > 0 ? rest / kmPoint.getPaceTime() * 3.6f : 0);
			kmPoint.setLatitude(last.getLatitude());
			kmPoint.setLongitude(last.getLongitude());
			kmPoint.setPaceLevel(RecordKmPoint.PACE_LEVEL_UNKNOWN);
			kmPoints.add(kmPoint);
		}
		return kmPoints;
	}

	/**
	 * 取每 kmStep 公里处的第一个点，末尾加上记录的终点（总距离、总用时）
	 */
	public static List<RecordDetailPoint> splitPointsByKm(RecordDetailModel record, List<RecordDetailPoint> points, int kmStep) {
		List<RecordDetailPoint> result = new ArrayList<RecordDetailPoint>();
		if (points == null || points.isEmpty() || kmStep <= 0) {
			return result;
		}
		float step = kmStep * 1000f;
		float next = step;
		for (RecordDetailPoint point : points) {
			// Keeps the first point at or past each boundary. The inner loop then moves next
			// beyond this point, so with kmStep 1 and points at 900, 2100 and 2500 m, only 2100 is
			// kept and the next boundary becomes 3000 m.
			if (point.getDistance() >= next) {
				result.add(point);
				while (point.getDistance() >= next) {
					next += step;
				}
			}
		}
		RecordDetailPoint last = points.get(points.size() - 1);
		RecordDetailPoint end = last;
		// When the record's total distance lies beyond the last point, the finish becomes a new
		// point built from the last one. It takes the record's distance and the larger of the two
		// times.
		if (record != null && record.getDistance() > last.getDistance()) {
			end = new RecordDetailPoint(last);
			end.setDistance(record.getDistance());
			end.setTime(Math.max(record.getSportTime(), last.getTime()));
		}
		// The finish is appended only if it lies beyond the last kept point, so a last point
		// already kept at a boundary is not added twice. An empty result always gets the finish.
		if (result.isEmpty() || end.getDistance() > result.get(result.size() - 1).getDistance()) {
			result.add(end);
		}
		return result;
	}

	public static long parseDateToMillis(String date) {
		try {
			// Parses in the default time zone, so the result is that zone's midnight. An
			// unparseable string gives -1.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * 嵌在ScrollView里的ListView按全部条目撑开高度
	 */
	public static void setListViewHeightByItems(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			// The height is fixed when this runs and nothing here listens to the adapter, so it
			// must be called again after the data changes.
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is created without a recycled view and measured with (0, 0), which is
			// MeasureSpec.UNSPECIFIED, so each row reports its natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers fall only between rows: three 100 px rows with a 2 px divider give 304 px. An
		// empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * 按分组和已展开分组的子项撑开ExpandableListView高度
	 */
	public static void setExpandableListViewHeight(ExpandableListView listView) {
		ExpandableListAdapter adapter = listView.getExpandableListAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		int count = 0;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			// Counts each group and, for an expanded group, each of its children as a row.
			// Children of collapsed groups add no height.
			View group = adapter.getGroupView(i, listView.isGroupExpanded(i), null, listView);
			group.measure(0, 0);
			totalHeight += group.getMeasuredHeight();
			count++;
			if (listView.isGroupExpanded(i)) {
				for (int j = 0; j < adapter.getChildrenCount(i); j++) {
					View child = adapter.getChildView(i, j, j == adapter.getChildrenCount(i) - 1, null, listView);
					child.measure(0, 0);
					totalHeight += child.getMeasuredHeight();
					count++;
				}
			}
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Same divider rule as for ListView: count - 1 gaps across the groups and visible
		// children.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * 加载当前用户头像
	 */
	public static void loadHeadPic(Context context, ImageView imageView) {
		String url = UserShareHelper.getHeadPicUrl(context, "headPic");
		// With no stored URL nothing is loaded, and the view keeps whatever it already shows.
		if (url != null) {
			Glide.with(context).load(url).into(imageView);
		}
	}

	/**
	 * silent为true时只在有新版本时弹出更新界面；否则回调检查开始和结果
	 */
	public static void checkAppUpdate(Context context, boolean silent, UpdateCallback callback) {
		// A null callback falls back to the silent path, so the non-silent branch never calls a
		// null callback. onCheckStart fires before the check is started.
		if (silent || callback == null) {
			BDAutoUpdateSDK.uiUpdateAction(context, new NoOpUpdateCallback());
		} else {
			callback.onCheckStart();
			BDAutoUpdateSDK.cpUpdateCheck(context, new CpUpdateCallback(callback, context));
		}
	}
}
