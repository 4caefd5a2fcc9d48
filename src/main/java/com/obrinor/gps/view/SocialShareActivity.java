/*
 * Shows a summary of one sport record before sharing it to Sina Weibo or Tencent Weibo, with a
 * comment box and an optional map screenshot. onCreate formats the record's distance, time, speed,
 * pace and calories into text fields and reads which items to share from the local_user_info
 * preferences. It also counts how much of a 140-character limit is left for comments. When a
 * result arrives with RESULT_OK, onActivityResult builds the share text from the same fields,
 * posts it through UserShareHelper and shows or hides a progress message depending on whether the
 * post started. Listener objects built with this activity are attached to the title bar, the
 * comment box and the share SDK calls.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.treadmill.DeviceModelResolver;
import com.tencent.tauth.IUiListener;

@SuppressLint("ClickableViewAccessibility")
public class SocialShareActivity extends BaseActivity {

	/**
	 * Sport type index copied from the record and used for the type name in the share text; it
	 * stays 0 when there is no record.
	 */
	private int sportType;
	/**
	 * shareType comes from the intent_share extra: 1 posts to Sina and 2 to Tencent in
	 * onActivityResult. textLength is the length of the fixed share text, counted once in
	 * onCreate.
	 */
	int shareType, textLength;
	private long sportId= 0;
	TextView commentsMaxTv;
	
	RecordDetailModel recordDetail = null;
	private String distanceText = null;
	private String timeText = null;
	private String avgSpeedText = null;
	private String maxSpeedText = null;
	private String paceText = null;
	private String calorieText = null;
	private ImageView screenshotView = null;
	/**
	 * Read from the image_path extra only when the map is shared. Its first seven characters are
	 * cut off before the file is decoded.
	 */
	String imagePath ;
	/**
	 * Loaded from preferences in onCreate; trimShareText drops the matching item from the share
	 * text when a flag is false.
	 */
	private boolean shareMap, shareAveSpeed, shareMaxSpeed, 
			shareTimePerKm, shareCalories;
	private TextView sportTypeTv = null;
	private TextView distanceTv = null;
	private TextView timeTv = null;
	private TextView avgSpeedTv = null;
	private TextView avgPaceTv = null;
	private TextView calorieTv = null;
	
	EditText commentsEdit = null;

	Context context;
	
	private View.OnClickListener bodyClickListener = new SocialShareClickListener(this);
	IUiListener shareListener = new SocialQqShareListener(this);
	com.sina.weibo.sdk.net.RequestListener weiboListener = new SinaShareRequestListener(this);


	/**
	 * Non-null only after a successful decode, and that choice selects the picture variant of the
	 * Tencent post.
	 */
	Bitmap screenshotBitmap; 
	
	@Override
	public void setTranslucentStatus(boolean on) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature has to be requested before setContentView, and the title layout
		// is set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.third_party_share_message);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.wealdetailshare_title);

		context=this;
		//设置页面头标题
		findViewById(R.id.title_leftrl).setOnClickListener(new SocialShareBackClickListener(this));
		TextView titleTv = (TextView) findViewById(R.id.tv_information);
		titleTv.setText("记录分享");
		
		RelativeLayout finishRl = (RelativeLayout) findViewById(R.id.title_finish);
		finishRl.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		sportId =intent.getLongExtra("sportId", 0);
		
		shareType = intent.getIntExtra("intent_share", 0);
		recordDetail = (RecordDetailModel) intent.getSerializableExtra("sport_record");
		
		screenshotView = (ImageView) findViewById(R.id.third_party_screenshot);
		sportTypeTv = (TextView) findViewById(R.id.third_party_sport_type_tv);
		distanceTv = (TextView) findViewById(R.id.third_party_sport_distance_tv);
		timeTv = (TextView) findViewById(R.id.third_party_sport_time_tv);
		avgSpeedTv  = (TextView) findViewById(R.id.third_party_average_speed_tv);
		avgPaceTv = (TextView) findViewById(R.id.third_party_average_pace_tv);
		calorieTv = (TextView) findViewById(R.id.third_party_calorie_consumtion_tv);

		commentsEdit = (EditText) findViewById(R.id.third_party_comments_ed);
		commentsEdit.setOnTouchListener(new SocialShareTouchListener(this));
		commentsEdit.setOnFocusChangeListener(new SocialShareFocusListener(this));
		commentsEdit.addTextChangedListener(new SocialCommentLengthWatcher(this));
		
		commentsMaxTv = (TextView) findViewById(R.id.third_party_comments_max);
		// The text fields are filled only when a sport_record extra was passed; otherwise they
		// stay null.
		if (recordDetail != null) {
			// The sift array is indexed directly by sport type. Icons exist only for types 0 to
			// 12; any other type leaves the drawable null, so no icon is drawn.
			String[] siftStrings = getResources().getStringArray(R.array.sift);
			sportTypeTv.setText(siftStrings[recordDetail.getSportType()]);
			
			Drawable drawableAdd = null;
			switch (recordDetail.getSportType()) {
			case 0:
				drawableAdd = getResources().getDrawable(R.drawable.sporticon0);
				break;
			case 1:
				drawableAdd = getResources().getDrawable(R.drawable.sporticon1);
				break;
			case 2:
				drawableAdd = getResources().getDrawable(R.drawable.sporticon2);
				break;
			case 3:
				drawableAdd = getResources().getDrawable(R.drawable.sporticon3);
				break;
			case 4:
				drawableAdd = getResources().getDrawable(R.drawable.sporticon4);
				break;
			case 5:
				drawableAdd = getResources().getDrawable(R.drawable.sporticon5);
				break;
			case 6:
				drawableAdd = getResources().getDrawable(R.drawable.sporticon6);
				break;
			case 7:
				drawableAdd = getResources().getDrawable(R.drawable.sporticon7);
				break;
			case 8:
				drawableAdd = getResources().getDrawable(R.drawable.sporticon8);
				break;
			case 9:
				drawableAdd = getResources().getDrawable(R.drawable.sporticon9);
				break;
			case 10:
				drawableAdd = getResources().getDrawable(R.drawable.sporticon10);
				break;
			case 11:
				drawableAdd = getResources().getDrawable(R.drawable.sporticon11);
				break;
			case 12:
				drawableAdd = getResources().getDrawable(R.drawable.sporticon12);
				break;
			}
			sportTypeTv.setCompoundDrawablesWithIntrinsicBounds(drawableAdd, null, null, null);
			
			// Example with distance 3600 and sport time 1800 (metres and seconds, as the 3.6
			// factor and the kmph label imply): distance shows 3.60, average speed is
			// 3600/1800×3.6 = 7.20, and the pace value is 1800×1000/3600 = 500 per km.
			distanceText = TimeFormatUtils.formatFloat(recordDetail.getDistance()/1000.0F, 2);
			timeText = TimeFormatUtils.formatClock(recordDetail.getSportTime());
			avgSpeedText = String.format("%.2f", (recordDetail.getDistance()/recordDetail.getSportTime())*3.6);
			maxSpeedText = TimeFormatUtils.formatFloat(recordDetail.getMaxSpeed()/1000.0F, 2);
			// A zero distance gives pace 0 instead of dividing by zero.
			paceText = TimeFormatUtils.formatPaceShort(recordDetail.getDistance() > 0 ? (int) (recordDetail.getSportTime() * 1000L / recordDetail.getDistance()) : 0);
			calorieText = String.valueOf(recordDetail.getCalories());
			sportType = recordDetail.getSportType();
		}
		distanceTv.setText(distanceText + getResources().getString(R.string.kilometer));
		timeTv.setText(timeText);
		avgSpeedTv.setText(avgSpeedText + getResources().getString(R.string.kmph));
		avgPaceTv.setText(paceText + "/" +  getResources().getString(R.string.kilometer));
		calorieTv.setText(calorieText + getResources().getString(R.string.calorie));
		
		finishRl.setOnClickListener(bodyClickListener);
		
		SharedPreferences sharedPref = getSharedPreferences(
				"local_user_info", Context.MODE_PRIVATE);
		// The map flag is forced off for source 5 regardless of the share_map preference.
		if (recordDetail != null && recordDetail.getSource() == 5) { // 如果是跑步机的
			shareMap = false;
		} else {
			shareMap = sharedPref.getBoolean("share_map", true);
		}
		
		// Defaults share average speed, pace and calories but not max speed. Items turned off are
		// greyed here and also dropped from the share text by trimShareText.
		shareAveSpeed = sharedPref.getBoolean("share_aspeed", true);
		shareMaxSpeed = sharedPref.getBoolean("share_maxspeed", false);
		shareTimePerKm = sharedPref.getBoolean("share_timeperkm", true);
		shareCalories = sharedPref.getBoolean("share_calories", true);
		
		if (!shareAveSpeed) {
			avgSpeedTv.setEnabled(false);
		}
		if (!shareTimePerKm) {
			avgPaceTv.setEnabled(false);
		}
		if (!shareCalories) {
			calorieTv.setEnabled(false);
		}
		
		if (shareMap) { // 如果分享地图的话
			imagePath = intent.getStringExtra("image_path");
			if (imagePath != null) {
				// If decoding fails, the view is hidden and screenshotBitmap stays null, but
				// imagePath keeps its value, so Sina still gets the image path.
				screenshotBitmap = BitmapFactory.decodeFile(imagePath.substring(7));
				if (screenshotBitmap != null) {
					screenshotView.setVisibility(View.VISIBLE);
					screenshotView.setImageBitmap(screenshotBitmap);
				} else {
					screenshotView.setVisibility(View.GONE);
				}
			}
		} else {
			screenshotView.setVisibility(View.GONE);
		}
		
		// Has to run after the share flags are loaded, because trimShareText reads them. It also
		// replaces recordDetail with the stored copy.
		textLength = getShareTextLength();
		
		switch (shareType) {
		case 1:
			// Both weibo targets show 140 minus the fixed length; for example, a fixed length of
			// 100 leaves 40. Any other share type hides the counter.
			commentsMaxTv.setText(String.format(getString(R.string.share_comment_max), Integer.valueOf(140 - textLength)));
			break;
		case 2:
			commentsMaxTv.setText(String.format(getString(R.string.share_comment_max), Integer.valueOf(140 - textLength)));
			break;
		default:
			commentsMaxTv.setVisibility(View.GONE);
			break;			
		}	
		
		ScrollView scrollView = (ScrollView)findViewById(R.id.share_scrollview);
		// The page starts scrolled to its end.
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any progress message left by showSharing.
		hideSharing();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean success = false;
		if (resultCode == Activity.RESULT_OK) {
			switch (shareType) {
			case 2:
				if (screenshotBitmap != null) {
					// Tencent posts use the exception-catching builder, which returns an empty
					// string if building fails.
					success = UserShareHelper.postTencentWeiboWithPic(context, buildShareTextSafe(), screenshotBitmap, new SocialShareResultCallback(this));
				} else {
					success = UserShareHelper.postTencentWeibo(context, buildShareTextSafe(), new SocialShareResultFinishCallback(this));
				}
				break;
			case 1:
				if (imagePath != null) {
					success = UserShareHelper.shareLocalImageToSina(context, buildShareText(), imagePath, weiboListener);
				} else { // 不带图片的话
					success = UserShareHelper.shareTextToSina(context, buildShareText(), weiboListener);
				}
				break;
			}
			if (success) {
				showSharing();
			} else {
				hideSharing();
			}
		} else {
			hideSharing();
			finish();
		}
	}
	
	/**
	 * 计算分享文字的长度
	 */
	private int getShareTextLength() {
		int shareTextLength = 0;
		Resources resources = getResources();
		String baseText = resources.getString(R.string.share_sport_info);
		String sportTypeName = AppHelper.getSportTypeName(sportType);
		String fromDeviceStr = null;
		if (recordDetail != null) {
			switch (recordDetail.getSource()) {
			case 5:
				String[] t_brand = DeviceModelResolver.resolveBrandModel(
						recordDetail.getSource(), recordDetail.getBrand(),
						recordDetail.getDeviceType());
				fromDeviceStr = "@" + t_brand[0] + " " + t_brand[1]
						+ getString(R.string.share_treadmill);
				break;
			case 6:
				String[] w_brand = DeviceModelResolver.resolveBrandModel(
						recordDetail.getSource(), recordDetail.getBrand(),
						recordDetail.getDeviceType());
				fromDeviceStr = "@" + w_brand[0] + " " + w_brand[1]
						+ getString(R.string.share_watch);
				break;
			default:
				fromDeviceStr = "@" + resources.getString(R.string.app_name) + " ";
			}
		} else {
			fromDeviceStr = "@" + resources.getString(R.string.app_name) + " ";
		}
		// The template gets eight values in this order, and trimShareText expects the result to
		// split on full-width commas into at least six parts.
		String baseInfoStr = String.format(baseText, fromDeviceStr, sportTypeName, distanceText, timeText, avgSpeedText, maxSpeedText, paceText, calorieText).trim();
		shareTextLength = trimShareText(baseInfoStr).length();
		shareTextLength += 2;
		if (recordDetail != null) {
			// recordDetail is overwritten by the row found by server id. A null result leaves it
			// null for the later builders, which then fall back to the topic prefix and add no
			// link.
			recordDetail = RecordDetailDao.queryByServerId(this, recordDetail.getServiceid(), false);
			if (recordDetail != null && recordDetail.getStatus() == 1) {
				// 带详情链接时额外计入的长度
				shareTextLength += 10;
			}
		}
		return shareTextLength;
	}

	@SuppressLint("StringFormatMatches")
	final String buildShareText() {
		Resources resources = getResources();
		String baseText = resources.getString(R.string.share_sport_info);
		String sportTypeName = AppHelper.getSportTypeName(sportType);
		String fromDeviceStr = null;
		if (recordDetail != null) {
			switch (recordDetail.getSource()) {
			case 5:
				String[] t_brand = DeviceModelResolver.resolveBrandModel(
						recordDetail.getSource(), recordDetail.getBrand(),
						recordDetail.getDeviceType());
				fromDeviceStr = "#" + t_brand[0] + " " + t_brand[1]
						+ getString(R.string.share_treadmill) + "#";
				break;
			case 6:
				String[] w_brand = DeviceModelResolver.resolveBrandModel(
						recordDetail.getSource(), recordDetail.getBrand(),
						recordDetail.getDeviceType());
				fromDeviceStr = "#" + w_brand[0] + " " + w_brand[1]
						+ getString(R.string.share_watch) + "#";
				break;
			default:
				fromDeviceStr = resources.getString(R.string.share_topic);
			}
		} else {
			fromDeviceStr = resources.getString(R.string.share_topic);
		}
		
		String baseInfoStr = String.format(baseText, fromDeviceStr, sportTypeName, distanceText, timeText, avgSpeedText, maxSpeedText, paceText, calorieText).trim();
		baseInfoStr = trimShareText(baseInfoStr);
		String detailsUrl = "@" + resources.getString(R.string.app_name);
		if (recordDetail != null && recordDetail.getStatus() == 1) {
			// Re-reads the record before getShareUrl, so the link uses the stored server id.
			recordDetail = RecordDetailDao.queryByServerId(this, recordDetail.getServiceid(), false);
			detailsUrl = String.format(resources.getString(R.string.share_sport_info_details), getShareUrl(), "@" + resources.getString(R.string.app_name));
		}
        String shareText = baseInfoStr + detailsUrl;
        if(commentsEdit.getEditableText().length()>0){
        	shareText = commentsEdit.getEditableText().toString() + "  " + shareText;
        }
		return shareText;
	}
	
	@SuppressLint("StringFormatMatches")
	final String buildShareTextSafe() {
        String shareText = "";
		try {
			Resources resources = getResources();
			String baseText = resources.getString(R.string.share_sport_info);
			String sportTypeName = AppHelper.getSportTypeName(sportType);
			String fromDeviceStr = null;
			if (recordDetail != null) {
				switch (recordDetail.getSource()) {
				case 5:
					String[] t_brand = DeviceModelResolver.resolveBrandModel(
							recordDetail.getSource(), recordDetail.getBrand(),
							recordDetail.getDeviceType());
					fromDeviceStr = "#" + t_brand[0] + " " + t_brand[1]
							+ getString(R.string.share_treadmill) + "#";
					break;
				case 6:
					String[] w_brand = DeviceModelResolver.resolveBrandModel(
							recordDetail.getSource(), recordDetail.getBrand(),
							recordDetail.getDeviceType());
					fromDeviceStr = "#" + w_brand[0] + " " + w_brand[1]
							+ getString(R.string.share_watch) + "#";
					break;
				default:
					fromDeviceStr = resources.getString(R.string.share_topic);
				}
			} else {
				fromDeviceStr = resources.getString(R.string.share_topic);
			}

			String baseInfoStr = String.format(baseText, fromDeviceStr, sportTypeName, distanceText, timeText, avgSpeedText, maxSpeedText, paceText, calorieText).trim();
			baseInfoStr = trimShareText(baseInfoStr);
			if (recordDetail != null && recordDetail.getStatus() == 1) {
				recordDetail = RecordDetailDao.queryByServerId(this, recordDetail.getServiceid(), false);
				String detailsUrl = String.format(resources.getString(R.string.share_sport_info_details), getShareUrl(), "@" + resources.getString(R.string.app_name));
				baseInfoStr += detailsUrl;
			}


			shareText = baseInfoStr;
			if(commentsEdit.getEditableText().length()>0){
				shareText = commentsEdit.getEditableText().toString() + "  " + shareText;	            		
			}
		} catch (Exception e) {
			e.printStackTrace();
			shareText = "";
		}
		return shareText;
	}

	
	private String getShareUrl() {
		String detailsUrl = "";
		// A link is built only for a record whose id is at least 1. Otherwise an empty string goes
		// into the details template; the link itself is a fixed base address followed by the
		// server id.
		if (recordDetail != null && recordDetail.getId()>=1) {
			SharedPreferences sharedPref = getSharedPreferences(
					"user_info", Context.MODE_PRIVATE);
			String tempNickName = sharedPref.getString("uName", "");
			detailsUrl = "http://records.example/feedgps/" + recordDetail.getServiceid();
		}
		return detailsUrl;
	}
	
	private String trimShareText(String baseInfoStr) {
		// The text is split on full-width commas, and parts 2 to 5 are blanked for the average
		// speed, max speed, pace and calorie flags. The first six parts are then rejoined.
		// Example: parts A to F with max speed off give "A，B，C，E，F".
		String[] split = baseInfoStr.split("，");
		if (!shareAveSpeed) {
			split[2] = null;
		}
		if (!shareMaxSpeed) {
			split[3] = null;
		}
		if (!shareTimePerKm) {
			split[4] = null;
		}
		if (!shareCalories) {
			split[5] = null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			if (split[i] != null) {
				sb.append(split[i])
						.append('，');
			}
		}
		// Removes the comma left after the last kept part; a full stop is added only when part 5
		// was dropped.
		sb.delete(sb.length()-1, sb.length());
		if (split[5] == null) {
			sb.append('。');
		}
		
		return sb.toString();
	}
	
	final void showSharing() {
		showProgressMessage(getString(R.string.sharing), true);
	}

	final void hideSharing() {
		dismissProgress();
	}

	
	/**
	 * Sorts share error codes into groups: the five codes in the first list give 1, the four in
	 * the second give 2, and anything else gives 0.
	 */
	int classifyErrorCode(int errorCode) {
		int tag = 0;
		switch (errorCode) {
		case 10001:
		case 10002:
		case 10003:
		case 10009:
		case 10010:
			tag = 1;
			break;
		case 21315:
		case 21316:
		case 21317:
		case 21327:
			tag = 2;
			break;
		default:
			break;
		}
		return tag;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		hideSharing();
	}
	
}
