/*
 * A share sheet for a recorded workout whose text follows the user's share settings. onCreate
 * first runs loadShareSettings, which reads those settings, reloads the record from the database
 * and caches the formatted stats. It then registers a receiver for the upload_record_complete
 * broadcast, sets a dismiss listener and attaches one listener object per share button. The
 * package-private builders below produce weibo text, a title, URLs and the QQ and Qzone bundles.
 * They all fill the same share_sport_info template with the cached strings and then drop the
 * sections the user switched off. While the receiver is registered, it replaces recordDetail with
 * a fresh database copy.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.treadmill.DeviceModelResolver;
import com.obrinor.gps.support.AppHelper;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

/**
 * 分享对话框，提供新浪微博、QQ空间、腾讯微博、QQ、微信、朋友圈分享按钮
 */
public class RecordShareDialog extends AlertDialog {
	/**
	 * Replaced by a database copy in loadShareSettings and again in UploadCompleteReceiver, so it
	 * is not the same object the caller passed in.
	 */
	RecordDetailModel recordDetail = null;
	/**
	 * Null unless the three-argument constructor is used. loadShareSettings overwrites it with the
	 * app icon path whenever map sharing is off.
	 */
	String imagePath = null;
	/**
	 * Set in registerShareReceiver; unregisterShareReceiver hands this same instance back to the
	 * context.
	 */
	private UploadCompleteReceiver uploadReceiver;
	private LinearLayout sinaWeiboButton;
	private LinearLayout tencentWeiboButton;
	private LinearLayout qqButton;
	private LinearLayout qzoneButton;
	private LinearLayout weixinButton;
	private LinearLayout momentsButton;
	/**
	 * Used for strings, preferences and registering the receiver.
	 */
	Context context;
	/**
	 * One QqShareListener per dialog, created when the dialog is constructed.
	 */
	IUiListener uiListener = new QqShareListener(RecordShareDialog.this);

	/**
	 * Display strings cached once by loadShareSettings and reused by every builder, so all share
	 * texts use the same numbers.
	 */
	private String distanceText;
	private String sportTimeText;
	private String avgSpeedText;
	private String paceText;
	private String maxSpeedText;
	private String caloriesText;
	/**
	 * Switches read from local_user_info. The map switch decides the image, and the other four
	 * decide which sections formatShareText keeps.
	 */
	private boolean shareMapEnabled;
	private boolean shareAverageSpeedEnabled;
	private boolean shareMaxSpeedEnabled;
	private boolean shareTimePerKmEnabled;
	private boolean shareCaloriesEnabled;

	/**
	 * imagePath stays null with this constructor, so an image is only attached when map sharing is
	 * off and loadShareSettings substitutes the app icon path.
	 */
	public RecordShareDialog(Context context, RecordDetailModel recordDetail) {
		super(context);
		this.context = context;
		this.recordDetail = recordDetail;
	}

	public RecordShareDialog(Context context, RecordDetailModel recordDetail,
			String imagePath) {
		super(context);
		this.context = context;
		this.recordDetail = recordDetail;
		this.imagePath = imagePath;
	}

	/**
	 * Each call creates a new receiver and overwrites the field; onCreate is the only caller.
	 */
	private void registerShareReceiver() {
		uploadReceiver = new UploadCompleteReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("upload_record_complete");
		context.registerReceiver(uploadReceiver, intentFilter);
	}

	/**
	 * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered, so this call must follow registerShareReceiver exactly once.
	 */
	final void unregisterShareReceiver() {
		context.unregisterReceiver(uploadReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);

		// This must run before the buttons are wired, because the builders the buttons use read
		// the reloaded record and the cached strings filled here.
		loadShareSettings();
		registerShareReceiver();
		setOnDismissListener(new ShareDialogDismissListener(this));

		sinaWeiboButton = (LinearLayout) findViewById(R.id.share_to_sina_weibo);
		sinaWeiboButton.setOnClickListener(new SinaWeiboShareClickListener(this));

		qzoneButton = (LinearLayout) findViewById(R.id.share_to_qzone);
		qzoneButton.setOnClickListener(new QzoneShareClickListener(this));

		tencentWeiboButton = (LinearLayout) findViewById(R.id.share_to_tencent_weibo);
		tencentWeiboButton.setOnClickListener(new TencentWeiboShareClickListener(this));

		qqButton = (LinearLayout) findViewById(R.id.share_to_qq);
		qqButton.setOnClickListener(new QqShareClickListener(this));

		weixinButton = (LinearLayout) findViewById(R.id.share_to_weixin);
		weixinButton.setVisibility(View.VISIBLE);
		weixinButton.setOnClickListener(new RecordWeixinShareClickListener(this));

		momentsButton = (LinearLayout) findViewById(R.id.share_to_moments);
		momentsButton.setVisibility(View.VISIBLE);
		momentsButton.setOnClickListener(new MomentsShareClickListener(this));
		
		findViewById(R.id.cancel).setOnClickListener(
				new CancelClickListener(this));
	}

	/**
	 * The defaults are on for map, average speed, time per km and calories, and off for max speed.
	 * Source 5 forces the map off regardless of the stored preference.
	 */
	private void loadShareSettings() {
		final SharedPreferences userInfoPrefs = MyApplication.getInstance()
				.getSharedPreferences("local_user_info",
						Context.MODE_PRIVATE);
		if (recordDetail.getSource() == 5) {
			shareMapEnabled = false;
		} else {
			shareMapEnabled = userInfoPrefs.getBoolean(
					"share_map", true);
		}
		shareAverageSpeedEnabled = userInfoPrefs
				.getBoolean(
						"share_aspeed", true);
		shareMaxSpeedEnabled = userInfoPrefs.getBoolean(
				"share_maxspeed", false);
		shareTimePerKmEnabled = userInfoPrefs.getBoolean(
				"share_timeperkm", true);
		shareCaloriesEnabled = userInfoPrefs.getBoolean(
				"share_calories", true);

		// With the map off, any image passed to the constructor is replaced by the app icon path.
		if (!shareMapEnabled) {
			imagePath = AppHelper.getAppIconPath(context);
		}

		// The stats below are read from the stored copy found by server id, and the code assumes
		// that copy exists.
		recordDetail = RecordDetailDao.queryByServerId(context,
				recordDetail.getServiceid(), false);
		distanceText = TimeFormatUtils.formatFloat(
				recordDetail.getDistance() / 1000.0f, 2);
		sportTimeText = TimeFormatUtils
				.formatClock(recordDetail.getSportTime());
		// Multiplies the ratio of distance to sport time by 3.6 and formats it with precision 2.
		avgSpeedText = TimeFormatUtils.formatFloat(
				recordDetail.getDistance() / recordDetail.getSportTime()
						* 3.6f, 2);
		maxSpeedText = TimeFormatUtils.formatFloat(
				recordDetail.getMaxSpeed() / 1000.0f, 2);
		// Pace is sportTime*1000/distance computed in long arithmetic. For example, 1500 and 5000
		// give 300. A distance of 0 gives 0 instead of dividing by zero. This uses formatClock
		// where PhotoShareDialog uses formatPaceShort.
		paceText = TimeFormatUtils
				.formatClock(recordDetail.getDistance() > 0 ? (int) (recordDetail.getSportTime() * 1000L / recordDetail
						.getDistance()) : 0);
		caloriesText = String.valueOf(recordDetail.getCalories());
	}

	/**
	 * 生成post消息内容
	 */
	@SuppressLint("StringFormatMatches")
	final String buildWeiboShareText() {
		// Sources 5 and 6 use the resolved brand and model followed by share_treadmill or
		// share_watch as the label. Any other source uses the app name plus a space, without the
		// "@" that the QQ builders add. A null record returns just the app name and a space. The
		// formatShareText step is not inside a try, so its exceptions reach the caller.
		String weiboText;
		Resources resources = context.getResources();
		String shareInfoFormat = resources.getString(R.string.share_sport_info);

		if (recordDetail != null) {
			String sportType = AppHelper.getSportTypeName(recordDetail
					.getSportType());

			String appName = "";
			switch (recordDetail.getSource()) {
			case 5:
				String[] brandAndModels = DeviceModelResolver
						.resolveBrandModel(recordDetail.getSource(),
								recordDetail.getBrand(),
								recordDetail.getDeviceType());
				appName = brandAndModels[0] + " " + brandAndModels[1]
						+ resources.getString(R.string.share_treadmill);
				break;
			case 6:
				String[] watchBrandAndModels = DeviceModelResolver
						.resolveBrandModel(recordDetail.getSource(),
								recordDetail.getBrand(),
								recordDetail.getDeviceType());
				appName = watchBrandAndModels[0] + " " + watchBrandAndModels[1]
						+ resources.getString(R.string.share_watch);
				break;
			default:
				appName = resources.getString(R.string.app_name) + " ";
			}

			weiboText = String.format(shareInfoFormat, appName, sportType,
					distanceText, sportTimeText, avgSpeedText, maxSpeedText,
					paceText, caloriesText);
			weiboText = formatShareText(weiboText);

		} else {
			String appName = resources.getString(R.string.app_name) + " ";
			weiboText = appName;
		}

		return weiboText;
	}

	@SuppressLint("StringFormatMatches")
	final String buildShareTitle() {
		// This reads sport type and distance from recordDetail directly instead of the cached
		// strings, so after a broadcast refresh the title can show values the other texts do not.
		// A null recordDetail throws here.
		String sportType = AppHelper.getSportTypeName(recordDetail
				.getSportType());
		String distance = TimeFormatUtils
				.formatFloat(recordDetail.getDistance() / 1000.0f, 2);

		final String SHARE_TITLE_FORMAT = context
				.getString(R.string.share_sport_title2);
		return String.format(SHARE_TITLE_FORMAT,
				context.getString(R.string.app_name), sportType, distance);

	}

	final String buildUserGpsUrl() {
		String gps = "";
		SharedPreferences shared = context.getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);
		String userName = shared.getString("uName", "");
		// The URL is built only for a local id of at least 1, combining the uName preference with
		// the server id. It is reset to empty when the server id is below 1.
		if (recordDetail != null && recordDetail.getId() >= 1) {
			gps = "http://sportsite.example/user/" + userName + "/gps/"
					+ recordDetail.getServiceid();
			if (recordDetail == null || recordDetail.getServiceid() < 1) {
				gps = "";
			}

			if (TextUtils.isEmpty(gps))
				gps = "";
		}
		return gps;
	}

	/**
	 * 按分享设置去掉对应的段落，段落以全角逗号分隔
	 */
	private String formatShareText(String shareText) {
		// Needs at least six sections: fewer throws ArrayIndexOutOfBoundsException, and any
		// sections past the sixth are dropped by the loop. Index 2 is tied to average speed, 3 to
		// max speed, 4 to time per km and 5 to calories; sections 0 and 1 are always kept.
		String[] sections = shareText.split("，");

		if (!shareAverageSpeedEnabled)
			sections[2] = null;
		if (!shareMaxSpeedEnabled)
			sections[3] = null;
		if (!shareTimePerKmEnabled)
			sections[4] = null;
		if (!shareCaloriesEnabled)
			sections[5] = null;

		StringBuilder contentBuilder = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			String section = sections[i];
			if (section != null) {
				contentBuilder.append(section);
				contentBuilder.append('，');
			}
		}

		// remove the trailing comma
		contentBuilder.delete(contentBuilder.length() - 1,
				contentBuilder.length());
		// A full stop is added only when calories were dropped; otherwise the sixth section ends
		// the text as it came from the template. For example, with max speed off, sections A to F
		// give A，B，C，E，F.
		if (sections[5] == null) {
			contentBuilder.append('。');
		}

		return contentBuilder.toString();
	}

	/**
	 * 构建分享到QQ的参数
	 * 
	 * @return
	 */
	final Bundle buildQqShareParams() {
		// Stays null if anything throws before the Bundle is created, for example a null
		// recordDetail at getSportType. A later failure returns a partly filled bundle.
		Bundle params = null;

		try {
			String tempMapPath = "";
			Resources resources = context.getResources();
			String shareToFormat = resources
					.getString(R.string.share_sport_info);

			String sportType = AppHelper.getSportTypeName(recordDetail
					.getSportType());
			String appName = "";
			if (recordDetail != null) {
				switch (recordDetail.getSource()) {
				case 5:
					String[] brandAndModels = DeviceModelResolver
							.resolveBrandModel(recordDetail.getSource(),
									recordDetail.getBrand(),
									recordDetail.getDeviceType());
					appName = brandAndModels[0] + " " + brandAndModels[1]
							+ context.getString(R.string.share_treadmill);
					break;
				case 6:
					String[] watchBrandAndModels = DeviceModelResolver
							.resolveBrandModel(recordDetail.getSource(),
									recordDetail.getBrand(),
									recordDetail.getDeviceType());
					appName = watchBrandAndModels[0] + " " + watchBrandAndModels[1]
							+ context.getString(R.string.share_watch);
					break;
				default:
					appName = "@" + resources.getString(R.string.app_name)
							+ " ";
				}
			} else {
				appName = "@" + resources.getString(R.string.app_name) + " ";
			}

			String shareText = String.format(shareToFormat, appName, sportType,
					distanceText, sportTimeText, avgSpeedText, maxSpeedText,
					paceText, caloriesText).trim();
			shareText = formatShareText(shareText);
			params = new Bundle();
			// targetUrl is added only for status 1. Otherwise the key is absent, whereas
			// buildQzoneShareParams falls back to the site root.
			if (recordDetail != null && recordDetail.getStatus() == 1) {
				params.putString("targetUrl",
						buildFeedUrl());
			}
			params.putString("title",
					resources.getString(R.string.share_sport_title));
			params.putInt("req_type",
					1);
			tempMapPath = imagePath;
			if (!TextUtils.isEmpty(tempMapPath)) {
				if (tempMapPath.contains("file://")) {
					tempMapPath = tempMapPath.substring(7);
				}
				params.putString("imageLocalUrl",
						tempMapPath);
			}
			// For source 5, imageUrl is always set, whether or not imageLocalUrl was. It holds the
			// brand image on the image host, or a fixed fallback when brandImage is empty or the
			// literal text null.
			if(5 ==recordDetail.getSource()){
				String brand = recordDetail.getBrandImage();
				if (!TextUtils.isEmpty(brand)&&!brand.equalsIgnoreCase("null")) {
					brand = "http://img1.sportsite.example"+brand;
				}else {
					brand = "http://i4.tietuku.com/0fe8b48748cacc35.png";
				}
				params.putString("imageUrl", brand);
			}
			params.putString("summary",
					shareText);
			params.putString("appName",
					context.getString(R.string.app_name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	final Bundle buildQzoneShareParams() {
		// Unlike the QQ variant, this always returns a non-null bundle. The images go into an
		// imageUrl list, and the brand image is added for source 5 only when no local image made
		// it into that list.
		Bundle params = new Bundle();

		try {
			String tempMapPath = "";
			String url = "http://sportsite.example";
			Resources resources = context.getResources();
			String shareToFormat = resources
					.getString(R.string.share_sport_info);

			String sportType = AppHelper.getSportTypeName(recordDetail
					.getSportType());
			String appName = "";
			if (recordDetail != null) {
				switch (recordDetail.getSource()) {
				case 5:
					String[] brandAndModels = DeviceModelResolver
							.resolveBrandModel(recordDetail.getSource(),
									recordDetail.getBrand(),
									recordDetail.getDeviceType());
					appName = brandAndModels[0] + " " + brandAndModels[1]
							+ context.getString(R.string.share_treadmill);
					break;
				case 6:
					String[] watchBrandAndModels = DeviceModelResolver
							.resolveBrandModel(recordDetail.getSource(),
									recordDetail.getBrand(),
									recordDetail.getDeviceType());
					appName = watchBrandAndModels[0] + " " + watchBrandAndModels[1]
							+ context.getString(R.string.share_watch);
					break;
				default:
					appName = "@" + resources.getString(R.string.app_name)
							+ " ";
				}
			} else {
				appName = "@" + resources.getString(R.string.app_name) + " ";
			}

			String shareText = String.format(shareToFormat, appName, sportType,
					distanceText, sportTimeText, avgSpeedText, maxSpeedText,
					paceText, caloriesText).trim();
			shareText = formatShareText(shareText);

			params.putInt("req_type", 1);

			if (recordDetail != null) {
				if (recordDetail.getStatus() == 1) {
					url = buildFeedUrl();
				}
			}
			params.putString("targetUrl", url);

			params.putString("title",
					resources.getString(R.string.share_sport_title));

			params.putString("summary", shareText);

			params.putString("appName",
					context.getString(R.string.app_name));
			
			ArrayList<String> arrayList = new ArrayList<String>();
			tempMapPath = imagePath;
			if (!TextUtils.isEmpty(tempMapPath)) {
				if (tempMapPath.contains("file://")) {
					tempMapPath = tempMapPath.substring(7);
				}
				arrayList.add(tempMapPath);
			}
			if(5 ==recordDetail.getSource()&&arrayList.size()<=0){
				String brand = recordDetail.getBrandImage();
				if (!TextUtils.isEmpty(brand)&&!brand.equalsIgnoreCase("null")) {
					brand = "http://img1.sportsite.example"+brand;
				}else {
					brand = "http://i4.tietuku.com/0fe8b48748cacc35.png";
				}
				arrayList.add(brand);
			}
			params.putStringArrayList("imageUrl", arrayList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	private String buildFeedUrl() {
		String feed = "";
		// Returns empty for a null record or an id below 1, so a status-1 record with id 0 still
		// yields an empty targetUrl.
		if (recordDetail != null && recordDetail.getId() >= 1) {
			SharedPreferences shared = context.getSharedPreferences(
					"user_info", Context.MODE_PRIVATE);
			shared.getString("uName", "");
			feed = "http://sportsite.example/feedgps/" + recordDetail.getServiceid();
		}
		return feed;
	}

	/**
	 * Registered only while the dialog is open. It re-reads recordDetail by local id so that later
	 * builder calls see the stored copy, but it does not recompute the cached display strings.
	 */
	private class UploadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Queries by the current copy's id, so recordDetail must be non-null when the
			// broadcast arrives, and the result replaces it even if the query returns null.
			recordDetail = RecordDetailDao.queryById(context,
					recordDetail.getId(), false);
		}
	}
}
