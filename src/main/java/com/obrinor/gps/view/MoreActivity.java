/*
 * Runs a settings screen. initViews binds the views and loads each toggle from its own
 * SharedPreferences file, and setListeners routes view clicks to onClick and switch changes to
 * onCheckedChanged. Those handlers open dialogs or other activities and write each new value
 * straight back to preferences. A privacy-scope change goes to the server through UpdateScopeTask,
 * and "showscope" is saved only when the server answers code "0". Two AsyncTasks move unsynced
 * records: the export task logs each record and its points as text lines, and the import task
 * reads lines of that shape from NotSyncData.txt, inserts them into the database and fills the
 * user fields that the sync_data click needs.
 */
package com.obrinor.gps.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.common.permission.OnPermissionGranted;
import com.obrinor.common.permission.PermissionHelper;
import com.obrinor.common.utils.AppConfig;
import com.obrinor.common.utils.DialogUtils;
import com.obrinor.common.utils.LoginUtils;
import com.obrinor.common.utils.Logger;
import com.obrinor.common.utils.PrefsStore;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.constant.AppConstants;
import com.obrinor.gps.data.db.RecordDetailDao;
import com.obrinor.gps.data.db.RecordPointDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.parser.RecordDetailParser;
import com.obrinor.gps.service.SyncManager;
import com.obrinor.gps.utils.NetworkUtils;
import com.obrinor.gps.utils.NewTipUtils;
import com.obrinor.gps.utils.ToastUtils;
import com.obrinor.gps.view.adapter.CountdownAdapter;
import com.obrinor.gps.view.custome.LeftArrowDrawable;
import com.obrinor.gps.view.custome.Switch;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, checked-change listener and permission-callback target.
 * The dialogs use the separate listener fields built in initListeners and initPushListener.
 */
@SuppressLint("InflateParams")
public class MoreActivity extends BaseActivity implements OnClickListener,
		OnCheckedChangeListener, PermissionHelper.PermissionCallbacks {
	/**
	 * Prefix for the lines the export task logs. The import matches on the text that follows the
	 * tag, not on the tag itself.
	 */
	private final String logTag = "MoreActivity";
	/**
	 * userName and authCode are set only by importNotSyncData from a userInfo[...] line. The
	 * sync_data click runs only when both are non-null.
	 */
	private String userName;
	private String authCode;
	Context context;
	/**
	 * Holds the "share_countdown" value in seconds; 10 is used when nothing is stored.
	 */
	SharedPreferences countdownPrefs;
	private SharedPreferences soundSwitchPrefs;
	SharedPreferences localUserPrefs;
	/**
	 * Push-message toggles, one boolean per key. All of them default to true when read.
	 */
	private SharedPreferences pushMessagePrefs;
	private SharedPreferences telephoningPrefs;// 电话权限sharepreferences
	/**
	 * Created lazily in showPushDialog, before any switch that uses pushMessageListener exists, so
	 * the listener can commit through it.
	 */
	SharedPreferences.Editor pushMessageEditor;
	/**
	 * Key under which the privacy dialog stores the chosen scope in "user_info". The label shown
	 * at start is read from "showscope", not from this key.
	 */
	static String KEY_PRIVACY = "privacy";
	String extra;
	/**
	 * Assigned inside privacyLabelFor, which initViews calls. showPrivacyDialog edits through it,
	 * so initViews must have run before that dialog opens.
	 */
	private SharedPreferences userInfoPrefs;
	private LeftArrowDrawable titleDrawable;
	private TextView titleView, mapSelectedView,
			appRecommendView, shareSetView, pushMessageView, connectDeviceView,
			helpView, suggestionView,checkUpdateView, aboutView, appVersionView,heartRateWarningView;
	TextView countdownView;
	//部分用户获取不能同步的信息 start
	private TextView notSyncView,insertDbView,syncDataView;
	// 部分用户获取不能同步的信息 end
	TextView privacyValueView;
	private View voiceSetView;
	private Switch phoneSetSwitch;
	private RelativeLayout countdownLayout,privacySettingsLayout;
	/**
	 * Used only by checkUpdate; its listener dismisses it when the result arrives.
	 */
	ProgressDialog progressDialog;
	FeedbackAgent feedbackAgent;
	private Switch autoStopSwitch, autoScreenClockSwitch,screenAllLightSwitch,showSportInfoSwitch;
	private SharedPreferences autoStopPrefs,autoScreenClockPrefs,screenAllLightPrefs,showSportInfoPrefs;
	/**
	 * The telephony state the user last asked for, read by applyTelephoningPermission when it
	 * persists or requests.
	 */
	private boolean telephoningChecked;// 电话权限，已勾选
	// 应用推荐
	Dialog appRecommendDialog;
	private OnCheckedChangeListener shareCheckedListener;
	private OnClickListener dialogClickListener;
	private OnCheckedChangeListener pushMessageListener;
	
	/**
	 * True from initViews until onDestroy.
	 */
	boolean isActive = false;
	/**
	 * Stays "" if the package lookup fails, so the version text then ends in a bare " V".
	 */
	String appVersion = "";

	/**
	 * Sets the content and title layouts before initActivity, because the view lookups that follow
	 * go through contentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**设置主的布局**/
		setContentLayout(R.layout.activity_more, R.layout.all_title);
		/**初始化Activity数据**/
		initActivity();
		// Shows the "new" badge on the voice entry. The v_voice_set click marks it read.
		Integer[] resArr = new Integer[]{R.id.iv_voice_new};
		NewTipUtils.showNewTips(this, resArr);
	}
	
	
	/**
	 * Loads every settings file and binds every view. Each switch gets its stored state here,
	 * before setListeners attaches handlers, so this initial setChecked does not write anything
	 * back.
	 */
	@Override
	public void initViews() {
		context = this;
		feedbackAgent = new FeedbackAgent(this);
		
		feedbackAgent.sync();
		
		// Records that the settings page is current, in a shared static that other screens can
		// read.
		AppConstants.currentPage = "setting";
		isActive = true;
		
		// Each setting lives in its own preferences file with a single key, and the same file and
		// key pair is written again in onCheckedChanged.
		soundSwitchPrefs = getSharedPreferences(
				"sp_sound_switch_type", Context.MODE_PRIVATE);
		localUserPrefs = getSharedPreferences("local_user_info",
				Context.MODE_PRIVATE);
		pushMessagePrefs = getSharedPreferences("push_message_setting",
				Context.MODE_PRIVATE);
		telephoningPrefs = getSharedPreferences("sp_telephoning",
				Context.MODE_PRIVATE);
		countdownPrefs = getSharedPreferences(
				"countdown_number", Context.MODE_PRIVATE);
		autoStopPrefs  = getSharedPreferences("automatic_close",Context.MODE_PRIVATE);
		autoScreenClockPrefs  = getSharedPreferences("autoscreenclock_close",Context.MODE_PRIVATE);
		screenAllLightPrefs  = getSharedPreferences("screenalllight_close",Context.MODE_PRIVATE);
		showSportInfoPrefs  = getSharedPreferences("showsportinfo",Context.MODE_PRIVATE);
		
		titleView = (TextView) findViewById(R.id.title_leftrl);
		titleView.setText("更多");
		// The title arrow is given the width of the ldrawer_padding_left dimension and a height of
		// 0. onDrawerSlide and onMenuVisibilityChanged animate it later.
		titleDrawable = new TitleArrowDrawable(this, this);
		titleDrawable.setBounds(
				0,
				0,
				(int) getResources().getDimension(R.dimen.ldrawer_padding_left),
				0);
		titleView.setCompoundDrawables(titleDrawable, null, null, null);
		mapSelectedView = (TextView) contentView.findViewById(R.id.map_selected);
		shareSetView = (TextView) contentView.findViewById(R.id.share_set);
		pushMessageView = (TextView) contentView.findViewById(R.id.push_message);
		privacyValueView = (TextView) contentView.findViewById(R.id.privacySettingsValueId);
		voiceSetView = contentView.findViewById(R.id.v_voice_set);
		phoneSetSwitch = (Switch) contentView.findViewById(R.id.phone_set);
		// The telephony switch is off unless "sp_telephoning_type" was stored as true.
		phoneSetSwitch.setChecked(telephoningPrefs.getBoolean("sp_telephoning_type", false));
		countdownLayout = (RelativeLayout) contentView
				.findViewById(R.id.cuntdown_rl);
		privacySettingsLayout = (RelativeLayout) contentView
				.findViewById(R.id.privacySettingsRLId);
		countdownView = (TextView) contentView.findViewById(R.id.cuntdown_number_tv);
		// With nothing stored the text reads "10秒"; after choosing 3 in the countdown dialog it
		// reads "3秒".
		countdownView.setText(String.valueOf(
				countdownPrefs.getInt("share_countdown", 10))
				+ "秒");
		autoStopSwitch = (Switch) contentView.findViewById(R.id.automatic_stop);
		autoStopSwitch.setChecked(autoStopPrefs.getBoolean("sp_automatic_type", false));
		
		autoScreenClockSwitch = (Switch) contentView.findViewById(R.id.autoscreenclock);
		// autoscreenclock and showsportinfo default to on; automatic stop and screen-all-light
		// default to off.
		autoScreenClockSwitch.setChecked(autoScreenClockPrefs.getBoolean("sp_autoscreenclock_type", true));
		
		screenAllLightSwitch = (Switch) contentView.findViewById(R.id.screen_all_light);
		screenAllLightSwitch.setChecked(screenAllLightPrefs.getBoolean("sp_screenalllight_type", false));
		
		showSportInfoSwitch = (Switch) contentView.findViewById(R.id.clock_show_sportinfo);
		showSportInfoSwitch.setChecked(showSportInfoPrefs.getBoolean("sp_showsportinfo_type", true));
		
		connectDeviceView = (TextView) contentView.findViewById(R.id.connect_app_device);
		helpView = (TextView) contentView.findViewById(R.id.user_helpe);
		heartRateWarningView = (TextView) contentView.findViewById(R.id.heartrate_warning);
		suggestionView = (TextView) contentView.findViewById(R.id.suggestion_feedback);
		appRecommendView = (TextView) contentView.findViewById(R.id.app_recommend);
		checkUpdateView = (TextView) contentView.findViewById(R.id.checked_update);
		appVersionView = (TextView) contentView.findViewById(R.id.app_version);
		aboutView = (TextView) contentView.findViewById(R.id.about_us);
		//部分用户获取不能同步的信息 start
		notSyncView = (TextView) contentView.findViewById(R.id.get_not_sync_data);
		insertDbView = (TextView) contentView.findViewById(R.id.insert_to_db);
		syncDataView = (TextView) contentView.findViewById(R.id.sync_data);
		//部分用户获取不能同步的信息 end
		// 获取版本号
		try {
			// versionName of this package is shown next to the app name, for example "Name V"
			// followed by the version string.
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		appVersionView.setText(getResources().getString(R.string.app_name) + " V" + appVersion);
		
		// Besides returning the label, this call assigns userInfoPrefs as a side effect.
		privacyValueView.setText(privacyLabelFor(context));
		noop();
	}

	@Override
	public void setListeners() {
		// Builds the dialog listener fields first, so they are non-null before any dialog can be
		// opened by the clicks registered below.
		initListeners();
		initPushListener();
		titleView.setOnClickListener(this);// 左顶拉,侧边栏开关
		mapSelectedView.setOnClickListener(this);
		shareSetView.setOnClickListener(this);
		pushMessageView.setOnClickListener(this);
		voiceSetView.setOnClickListener(this);
		phoneSetSwitch.setOnCheckedChangeListener(this);
		autoStopSwitch.setOnCheckedChangeListener(this);
		autoScreenClockSwitch.setOnCheckedChangeListener(this);
		screenAllLightSwitch.setOnCheckedChangeListener(this);
		showSportInfoSwitch.setOnCheckedChangeListener(this);
		countdownLayout.setOnClickListener(this);
		privacySettingsLayout.setOnClickListener(this);
		connectDeviceView.setOnClickListener(this);
		// screen_all_light also gets a click listener, but onClick has no case for it, so it falls
		// to default. Its value is handled in onCheckedChanged.
		screenAllLightSwitch.setOnClickListener(this);
		helpView.setOnClickListener(this);
		heartRateWarningView.setOnClickListener(this);
		checkUpdateView.setOnClickListener(this);
		suggestionView.setOnClickListener(this);
		appRecommendView.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		//部分用户获取不能同步的信息 start
		notSyncView.setOnClickListener(this);
		insertDbView.setOnClickListener(this);
		syncDataView.setOnClickListener(this);
		//部分用户获取不能同步的信息 end
	}
	
	/**
	 * Builds a fresh, untitled dialog on each call and stores it in appRecommendDialog. All five
	 * entries share dialogClickListener, which dismisses it.
	 */
	@TargetApi(11)
	@SuppressWarnings("deprecation")
	private void showAppRecommend() {
		// Uses the Holo dialog theme on API 11 and later and the older dialog theme below that.
		appRecommendDialog = new Dialog(this, Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
		appRecommendDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.more_apprecommend_dialog, null);
		View run_view = view.findViewById(R.id.app_recommend_run);
		View ride_view = view.findViewById(R.id.app_recommend_ride);
		View ski_view = view.findViewById(R.id.app_recommend_ski);
		View letv_view = view.findViewById(R.id.app_letv_sport);
		View cancel_view = view.findViewById(R.id.cancel);
		run_view.setOnClickListener(dialogClickListener);
		ride_view.setOnClickListener(dialogClickListener);
		ski_view.setOnClickListener(dialogClickListener);
		letv_view.setOnClickListener(dialogClickListener);
		cancel_view.setOnClickListener(dialogClickListener);
		appRecommendDialog.setContentView(view);
		appRecommendDialog.show();
	}
	
	/**
	 * Each call inflates a new dialog whose five switches mirror share flags in localUserPrefs.
	 * Changes are saved at once by shareCheckedListener, so cancel only closes the dialog.
	 */
	@TargetApi(11)
	@SuppressWarnings("deprecation")
	private void showShareDialog() {
		final Dialog dialog = new Dialog(this, Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.more_share_dialog, null);
		Switch shareMap = (Switch) view.findViewById(R.id.share_map_switch);
		Switch shareAvSpeed = (Switch) view.findViewById(R.id.share_av_speed);
		Switch shareMaxSpeed = (Switch) view.findViewById(R.id.share_max_speed);
		Switch shareAvDistribute = (Switch) view.findViewById(R.id.share_av_distribute);
		Switch shareClaCustume = (Switch) view.findViewById(R.id.share_cla_custume);
		
		// Defaults are map, average speed, time per km and calories on, and max speed off. The
		// listener writes to these same keys.
		boolean mapChecked = localUserPrefs.getBoolean("share_map",true);
		boolean avSpeedChecked = localUserPrefs.getBoolean("share_aspeed", true);
		boolean maxSpeedChecked = localUserPrefs.getBoolean("share_maxspeed", false);
		boolean timeperkmChecked = localUserPrefs.getBoolean("share_timeperkm", true);
		boolean caloriesChecked = localUserPrefs.getBoolean("share_calories", true);
		shareMap.setChecked(mapChecked);
		shareAvSpeed.setChecked(avSpeedChecked);
		shareMaxSpeed.setChecked(maxSpeedChecked);
		shareAvDistribute.setChecked(timeperkmChecked);
		shareClaCustume.setChecked(caloriesChecked);

		shareMap.setOnCheckedChangeListener(shareCheckedListener);
		shareAvSpeed.setOnCheckedChangeListener(shareCheckedListener);
		shareMaxSpeed.setOnCheckedChangeListener(shareCheckedListener);
		shareAvDistribute.setOnCheckedChangeListener(shareCheckedListener);
		shareClaCustume.setOnCheckedChangeListener(shareCheckedListener);
		View cancelView = view.findViewById(R.id.cancel);
		cancelView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Same pattern as the share dialog, applied to the push-message file: six switches load their
	 * stored values, and pushMessageListener commits each change.
	 */
	private void showPushDialog() {
		if(pushMessageEditor == null)
			pushMessageEditor = pushMessagePrefs.edit();
		final Dialog dialog = new Dialog(this, Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(this).inflate(R.layout.push_message_dialog, null);
		Switch frSwitch = (Switch) view.findViewById(R.id.push_message_friend_request);
		Switch plSwitch = (Switch) view.findViewById(R.id.push_message_private_letter);
		Switch cmSwitch = (Switch) view.findViewById(R.id.push_message_commont);
		Switch inSwitch = (Switch) view.findViewById(R.id.push_message_invite);
		Switch crSwitch = (Switch) view.findViewById(R.id.push_message_circle_request);
		Switch dmSwitch = (Switch) view.findViewById(R.id.push_message_disturb_mode);
		
		// An absent key counts as enabled for every push toggle.
		boolean friendRequestChecked = pushMessagePrefs.getBoolean("friend_request",true);
		pushMessagePrefs.getBoolean("get_support",true);
		boolean privateLetterChecked = pushMessagePrefs.getBoolean("private_letter",true);
		boolean commontChecked = pushMessagePrefs.getBoolean("commont",true);
		boolean inviteChecked = pushMessagePrefs.getBoolean("invite",true);
		boolean circleRequestChecked = pushMessagePrefs.getBoolean("circle_request",true);
		boolean disturbModeChecked = pushMessagePrefs.getBoolean("disturb_mode",true);
		
		frSwitch.setChecked(friendRequestChecked);
		plSwitch.setChecked(privateLetterChecked);
		cmSwitch.setChecked(commontChecked);
		inSwitch.setChecked(inviteChecked);
		crSwitch.setChecked(circleRequestChecked);
		dmSwitch.setChecked(disturbModeChecked);
		frSwitch.setOnCheckedChangeListener(pushMessageListener);
		plSwitch.setOnCheckedChangeListener(pushMessageListener);
		cmSwitch.setOnCheckedChangeListener(pushMessageListener);
		inSwitch.setOnCheckedChangeListener(pushMessageListener);
		crSwitch.setOnCheckedChangeListener(pushMessageListener);
		dmSwitch.setOnCheckedChangeListener(pushMessageListener);
		View cancelView = view.findViewById(R.id.cancel);
		cancelView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * Each case writes one key and commits immediately. An analytics event is sent only when a
	 * toggle is turned on, so turning one off is never reported.
	 */
	private void initPushListener() {
		pushMessageListener = new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()) {
				case R.id.push_message_friend_request :
					pushMessageEditor.putBoolean("friend_request", isChecked);
					pushMessageEditor.commit();
					if(isChecked == true)
						MobclickAgent.onEvent(getApplicationContext(), "Friend_request");
					break;
				case R.id.push_message_private_letter :
					pushMessageEditor.putBoolean("private_letter", isChecked);
					pushMessageEditor.commit();
					if(isChecked == true)
						MobclickAgent.onEvent(getApplicationContext(), "Private_letter");
					break;
				case R.id.push_message_commont :
					pushMessageEditor.putBoolean("commont", isChecked);
					pushMessageEditor.commit();
					if(isChecked == true)
						MobclickAgent.onEvent(getApplicationContext(), "Commont");
					break;
				case R.id.push_message_invite :
					pushMessageEditor.putBoolean("invite", isChecked);
					pushMessageEditor.commit();
					if(isChecked == true)
						MobclickAgent.onEvent(getApplicationContext(), "Invite");
					break;
				case R.id.push_message_circle_request :
					pushMessageEditor.putBoolean("circle_request", isChecked);
					pushMessageEditor.commit();
					if(isChecked == true)
						MobclickAgent.onEvent(getApplicationContext(), "Circle_request");
					break;
				case R.id.push_message_disturb_mode :
					pushMessageEditor.putBoolean("disturb_mode", isChecked);
					pushMessageEditor.commit();
					if(isChecked == true)
						MobclickAgent.onEvent(getApplicationContext(), "disturb_mode");
					break;
				default:
					break;
				}
			}
		};
	}

	private void initListeners() {
		shareCheckedListener = new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// A fresh editor is opened and committed for each change. This keeps the keys in
				// step with the defaults read by showShareDialog.
				switch (buttonView.getId()) {
				case R.id.share_map_switch :
					localUserPrefs.edit().putBoolean("share_map", isChecked).commit();
					if(isChecked == true)
						MobclickAgent.onEvent(getApplicationContext(), "share_map");
					break;
				case R.id.share_av_speed :
					localUserPrefs.edit().putBoolean("share_aspeed", isChecked).commit();
					if(isChecked == true)
						MobclickAgent.onEvent(getApplicationContext(), "share_aspeed");
					break;
				case R.id.share_max_speed :
					localUserPrefs.edit().putBoolean("share_maxspeed", isChecked).commit();
					if(isChecked == true)
						MobclickAgent.onEvent(getApplicationContext(), "share_maxspeed");
					break;
				case R.id.share_av_distribute :
					localUserPrefs.edit().putBoolean("share_timeperkm", isChecked).commit();
					if(isChecked == true)
						MobclickAgent.onEvent(getApplicationContext(), "share_timeperkm");
					break;
				case R.id.share_cla_custume :
					localUserPrefs.edit().putBoolean("share_calories", isChecked).commit();
					if(isChecked == true)
						MobclickAgent.onEvent(getApplicationContext(), "share_calories");
					break;
				}
			}
		};
		// A tile picks a package name, and cancel only dismisses. A tile press falls through to
		// the launch step below, while cancel leaves packageName null and skips it.
		dialogClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String packageName = null;
				switch (v.getId()) {
				case R.id.app_recommend_run:
					packageName = "com.example.run";
					break;
				case R.id.app_recommend_ski:
					packageName = "com.example.ski";
					break;
				case R.id.app_recommend_ride:
					packageName = "com.example.ride";
					break;
				case R.id.app_letv_sport:
					packageName = "com.example.camera";
					break;
				case R.id.cancel:
					appRecommendDialog.dismiss();
					break;
				}
				// Opens the app if a launch intent exists, which means it is installed. Otherwise
				// it opens the store page for that package. The dialog is dismissed in both cases.
				if (packageName != null) {
					// 已安装则直接打开，否则跳转到应用市场
					Intent launcherIntent = getPackageManager().getLaunchIntentForPackage(packageName);
					if (launcherIntent == null) {
						launcherIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + packageName));
					}
					startActivity(launcherIntent);
					appRecommendDialog.dismiss();
				}
			}
		};
	}

	/**
	 * Lists countdown choices from CountdownAdapter in a reused sift dialog layout. The chosen
	 * number of seconds is saved to "share_countdown" and shown in countdownView.
	 */
	@TargetApi(11)
	@SuppressWarnings("deprecation")
	private void showCountdownDialog(){
		final Dialog selectDialog = new Dialog(this,Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
		selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View dialogView = inflater.inflate(R.layout.history_sift_dialog, null);
        TextView select_title = (TextView) dialogView.findViewById(R.id.sift_title);
        select_title.setText("选择倒计时");
        ListView listView = (ListView) dialogView.findViewById(R.id.sift_item);
		CountdownAdapter adapter = new CountdownAdapter(getApplicationContext());
		View cancel = dialogView.findViewById(R.id.sift_cancel);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectDialog.dismiss();
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String countdown = null;
				// Item id 0 maps to 10 seconds, 1 to 3 and 2 to 5. For example, id 1 shows "3秒",
				// stores 3 and sends the event "3shares". Any other id leaves countdown null, so
				// nothing changes, but the dialog still closes.
				switch ((int)id) {
				case 0:
					countdown = "10";
					break;
				case 1:
					countdown = "3";
					break;
				case 2:
					countdown = "5";
					break;
				}
				if (countdown != null) {
					countdownView.setText(countdown + "秒");
					countdownPrefs.edit().putInt("share_countdown",  Integer.parseInt(countdown)).commit();
					MobclickAgent.onEvent(getApplicationContext(), countdown
							+ "shares");
				}
				selectDialog.dismiss();
			}
		});
		listView.setAdapter(adapter);
		selectDialog.setContentView(dialogView);
		selectDialog.show();
	}
	
	/**
	 * Three choices map to scope 2 for everyone, 1 for friends and 0 for only the user. Each one
	 * updates the label and the local "privacy" key first, then starts the server update.
	 */
	@TargetApi(11)
	@SuppressWarnings("deprecation")
	private void showPrivacyDialog(){//show数据共享权限dialog
		
		final Dialog selectDialog = new Dialog(this,
				Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
		selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		// Depends on userInfoPrefs having been set by privacyLabelFor during initViews.
		final SharedPreferences.Editor privacyEditor = userInfoPrefs.edit();
		View dialogView = inflater.inflate(R.layout.set_user_pricacy, null);
		TextView select_title = (TextView) dialogView.findViewById(R.id.user_title);
		select_title.setText(R.string.privacy_title);
		dialogView.findViewById(R.id.user_all).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label and the local key change at once, before the server answers.
				// "showscope" changes only if UpdateScopeTask later succeeds.
				privacyValueView.setText(privacyLabel(2));
				privacyEditor.putInt(KEY_PRIVACY, 2);
				privacyEditor.commit();
				updateScope(2);
				selectDialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.user_friends).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				privacyValueView.setText(privacyLabel(1));
				
				privacyEditor.putInt(KEY_PRIVACY, 1);
				privacyEditor.commit();
				updateScope(1);
				selectDialog.dismiss();
			}
		});
		dialogView.findViewById(R.id.user_myself).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				privacyValueView.setText(privacyLabel(0));
				privacyEditor.putInt(KEY_PRIVACY, 0);
				privacyEditor.commit();
				
				updateScope(0);
				selectDialog.dismiss();
			}
		});
		selectDialog.setContentView(dialogView);
		selectDialog.show();
	}
	
	/**
	 * Dumps unsynced records through Logger while a progress dialog shows. The result is true when
	 * at least one record was returned.
	 */
	class ExportNotSyncTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			Logger.prepare();
			// The user name and auth code are read from the "user_info" store. If no name is
			// stored, the default name from AppConstants is used.
			PrefsStore ps = new PrefsStore(context, "user_info", Context.MODE_PRIVATE);
			String uName = ps.getString("uName",AppConstants.defaultUserName);
			String authCode = ps.getString("authCode", "");
			// Logged as userInfo[name,code]. importNotSyncData reads this shape back, taking the
			// text between the brackets and splitting it at the comma.
			Logger.log(logTag,"-------------userInfo["+uName+","+authCode+"]");
			
			boolean b = false;
			ArrayList<RecordDetailModel> models = RecordDetailDao.queryRecords(context, uName,false);
			if(models!=null&&models.size()>0){
				b=true;
			}
			for(RecordDetailModel model:models){
				
				// For each record, the task logs its JSON from modelToJson and then its points,
				// rebuilt from the point table by record id.
				long id = model.getId();
				try {
					Logger.log(logTag,"-------------recordDetail = "+modelToJson(model));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				ArrayList<RecordDetailPoint> pointList = new ArrayList<RecordDetailPoint>();
				Cursor pointCur = RecordPointDao.queryPoints(context, id);
				if (pointCur.moveToFirst()) {
					do {
						RecordDetailPoint po = new RecordDetailPoint();
						po.setRecordDetailId(pointCur.getLong(pointCur.getColumnIndex("recorddetail_id")));
						po.setAccuracy(pointCur.getFloat(pointCur.getColumnIndex("accuracy")));
						po.setAltitude(pointCur.getDouble(pointCur.getColumnIndex("altitude")));
						po.setDistance(pointCur.getFloat(pointCur.getColumnIndex("distance")));
						po.setId(pointCur.getLong(pointCur.getColumnIndex("_id")));
						po.setLatitude(pointCur.getDouble(pointCur.getColumnIndex("latitude")));
						po.setLongitude(pointCur.getDouble(pointCur.getColumnIndex("longitude")));
						// Points take their lat/lon offsets from the parent record, not from the
						// point row.
						po.setLatitudeOffset(model.getLatitudeOffset());
						po.setLongitudeOffset(model.getLongitudeOffset());
						po.setSpeed(pointCur.getFloat(pointCur.getColumnIndex("speed")));
						po.setUsedTime(pointCur.getLong(pointCur.getColumnIndex("used_time")));
						po.setTime(pointCur.getLong(pointCur.getColumnIndex("time")));
						po.setHeartRate(pointCur.getInt(pointCur.getColumnIndex("heart_rate")));
						po.setInterruptType(pointCur.getInt(pointCur.getColumnIndex("interrupt_type")));
						po.setSlope(pointCur.getInt(pointCur.getColumnIndex("slope")));
						
						pointList.add(po);
					} while (pointCur.moveToNext());
				}
				// The cursor is closed once per record after all its rows are read.
				pointCur.close();
				
				StringBuilder pointsStr = new StringBuilder();
				for(RecordDetailPoint po:pointList){
					pointsStr.append(po.toString()).append("\n");
				}
				// A 72-dash line closes each record. The import flushes points on any line that
				// contains a 63-dash run, so this line ends the record there.
				pointsStr.append("------------------------------------------------------------------------").append("\n");
				// The first point follows "recordPoints = " on the same line, and each further
				// point is on its own line. parsePoint expects each point in bracketed,
				// comma-separated form.
				Logger.log(logTag,"-------------recordPoints = "+pointsStr.toString());
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showExportResult(result);
		}

		private void showExportResult(Boolean b) {
			// The progress dialog is dismissed before the toast: "已存储" when records were found,
			// otherwise "没有获得未同步数据".
			dismissProgress();
			if(b){
				Toast.makeText(MoreActivity.this, "已存储", Toast.LENGTH_LONG).show();	
			}else{
				Toast.makeText(MoreActivity.this, "没有获得未同步数据", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}
	}
	
	/**
	 * Runs importNotSyncData off the UI thread between showProgress and dismissProgress. Its
	 * outcome is not reported to the user.
	 */
	class ImportNotSyncTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... arg) {
			importNotSyncData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissOnDone(result);
		}

		private void dismissOnDone(Void result) {
			dismissProgress();
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}
	}
	
	/**
	 * Parses one point written as
	 * [id,recordDetailId,lat,lon,alt,time,speed,distance,accuracy,usedTime,heartRate,slope,interruptType].
	 * For example, "[7,3,30.1,120.2,5.0,1000,2.5,10.0,4.0,60,0,0,0]" gives id 7 and record 3.
	 * Offsets are not part of this format and are not set.
	 */
	private RecordDetailPoint parsePoint(String pointStr){
		RecordDetailPoint recordDetailPoint = new RecordDetailPoint();
		// Trims the text, then drops its first and last characters, which are the brackets. Fewer
		// than 13 fields, or a field that is not a number, throws, and importNotSyncData then
		// stops.
		pointStr = pointStr.trim().substring(1, pointStr.trim().length()-1);
		String[] pointArr = pointStr.split(",");
		recordDetailPoint.setId(Long.parseLong(pointArr[0]));
		recordDetailPoint.setRecordDetailId(Long.parseLong(pointArr[1]));
		recordDetailPoint.setLatitude(Double.parseDouble(pointArr[2]));
		recordDetailPoint.setLongitude(Double.parseDouble(pointArr[3]));
		recordDetailPoint.setAltitude(Double.parseDouble(pointArr[4]));
		recordDetailPoint.setTime(Long.parseLong(pointArr[5]));
		recordDetailPoint.setSpeed(Float.parseFloat(pointArr[6]));
		recordDetailPoint.setDistance(Float.parseFloat(pointArr[7]));
		recordDetailPoint.setAccuracy(Float.parseFloat(pointArr[8]));
		recordDetailPoint.setUsedTime(Long.parseLong(pointArr[9]));
		recordDetailPoint.setHeartRate(Integer.parseInt(pointArr[10]));
		recordDetailPoint.setSlope(Integer.parseInt(pointArr[11]));
		recordDetailPoint.setInterruptType(Integer.parseInt(pointArr[12]));
		return recordDetailPoint;
	}
	
	/**
	 * Reads NotSyncData.txt in the app directory line by line. It rebuilds records and their
	 * points and inserts each record's points when a dash separator line arrives.
	 */
	private void importNotSyncData() {
		BufferedReader reader = null;
		try {
			String filename = StorageUtils.getAppDir() + "/" + "NotSyncData" + ".txt";
			File file = new File(filename);
			reader = new BufferedReader(new FileReader(file));
			String str;
			ArrayList<RecordDetailPoint> pointList = new ArrayList<RecordDetailPoint>();
			// Stays -1 until the first recordDetail line is inserted. Points flushed before that
			// are stored under -1.
			long recordId = -1;
			while ((str = reader.readLine()) != null) {
				str = str.trim();
				// A line ending in "userInfo[u1,k9]" is cut to the text between the bracket and
				// the last character, which gives "u1,k9". That sets userName to u1 and authCode
				// to k9.
				if (str.contains("userInfo[")) {
					String userStr = str.substring(str.indexOf("userInfo[") + "userInfo[".length(),
							str.length() - 1);
					String[] userArr = userStr.split(",");
					userName = userArr[0];
					authCode = userArr[1];
					continue;
				}
				
				// Keeps the text from "{" onward and parses it as record JSON. The id returned by
				// the insert becomes the owner of the points that follow.
				if (str.contains("recordDetail = {")) {
					str = str.substring(
							str.indexOf("recordDetail = {") + "recordDetail = ".length(), str.length());
					RecordDetailParser parser = new RecordDetailParser();
					parser.parse(str);
					RecordDetailModel model = parser.getModel();
					recordId =  RecordDetailDao.insert(context,model);
					continue;
				}
				
				// This check comes before the general "[" check because the first point shares its
				// line with the "recordPoints = " label. The substring starts at the "[".
				if (str.contains("recordPoints = [")) {
					str = str.substring(
							str.indexOf("recordPoints = [") + "recordPoints = ".length(), str.length());
					RecordDetailPoint recordDetailPoint = parsePoint(str);
					pointList.add(recordDetailPoint);
					continue;
				} else if (str.contains("[")) {
					RecordDetailPoint recordDetailPoint = parsePoint(str);
					pointList.add(recordDetailPoint);
					continue;
				}
				// Only lines that none of the checks above claimed get here. A dash separator
				// stores the gathered points under recordId and then clears the list for the next
				// record.
				if (str.contains("---------------------------------------------------------------")) {
					RecordPointDao.insertPoints(getApplicationContext(),recordId, pointList);
					pointList.clear();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}// importNotSyncData() end
		
	/**
	 * Serialises the record fields as JSON for the export log, where RecordDetailParser reads them
	 * back on import.
	 */
	private String modelToJson(RecordDetailModel model) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", model.getId());
		json.put("startTime", model.getStartTime());
		json.put("endTime", model.getEndTime());
		json.put("calories", model.getCalories());
		json.put("latitudeOffset", model.getLatitudeOffset());
		json.put("longitudeOffset", model.getLongitudeOffset());
		json.put("distance", model.getDistance());
		json.put("aSpeed", model.getaSpeed());
		json.put("maxSpeed", model.getMaxSpeed());
		json.put("minSpeed", model.getMinSpeed());
		// minHeight, maxHeight and pointCount are written as the constant 0, not read from the
		// model.
		json.put("minHeight", 0);
		json.put("maxHeight", 0);
		json.put("status", model.getStatus());
		json.put("serviceid", model.getServiceid());
		json.put("lastPauseTime", model.getLastPauseTime());
		json.put("totalPauseTime", model.getTotalPauseTime());
		json.put("sportTime",model.getSportTime());
		json.put("sportType", model.getSportType());
		json.put("pointCount", 0);
		json.put("lastKmTime",model.getLastKmTime());
		json.put("source", model.getSource());
		json.put("brand", model.getBrand());
		json.put("deviceType", model.getDeviceType());
		json.put("serialNumber", model.getSerialNumber());
		json.put("brandLink", model.getBrandLink());
		json.put("brandImage", model.getBrandImage());
		json.put("heartRateAvg",model.getHeartRateAvg());
		json.put("heartRateMax",model.getHeartRateMax());
		json.put("heartRateMin",model.getHeartRateMin());
		json.put("slopeAvg",model.getSlopeAvg());
		json.put("stepcount",model.getStepcount());
		json.put("userid",model.getUserid());
		return json.toString();
	}
	
	/**
	 * Reads "showscope" from "user_info", defaulting to 2 (everyone). The same prefs handle is
	 * kept in userInfoPrefs for the privacy dialog.
	 */
	public String privacyLabelFor(Context context){
		userInfoPrefs = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		return privacyLabel(userInfoPrefs.getInt("showscope", 2));
	}
	
	/**
	 * Maps scope 0 to myself, 1 to friends and 2 to all. Any other value gives "".
	 */
	private String privacyLabel(int privacyKey){
		String label = "";
		switch (privacyKey) {
		case 0:
			label = getString(R.string.privacy_value_myself);
			break;
		case 1:
			label = getString(R.string.privacy_value_friends);
			break;
		case 2:
			label = getString(R.string.privacy_value_all);
			break;
		}
		return label;
	}
	
	/**
	 * Checks the network first and then login. Only when both pass is the server update started;
	 * otherwise a toast is shown and nothing is sent.
	 */
	private void updateScope(int scope){
		
		if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
			if(LoginUtils.isLoggedIn(getApplicationContext())){
				executeUpdateScope(scope);
			}else{
				MyApplication.getInstance().showToast("请先登录");
			}
		}else{
			MyApplication.getInstance().showToast("请检查网络");
		}
	}
	
	private void executeUpdateScope(int scope){
		// The progress flag is always true here, so the task shows the dialog and reports its
		// result.
		UpdateScopeTask task = new UpdateScopeTask(this, true);
		task.execute(scope);
	}
	
	/**
	 * Posts the new show-scope to the user update endpoint. On success it persists "showscope";
	 * failures show a toast.
	 */
	class UpdateScopeTask extends AsyncTask<Integer, Void, Void>{
		
		private boolean showProgressFlag;
		int scope;
		public String resultCode = "";
		Context context;
		
		public UpdateScopeTask(Context context,boolean isprogress) {
			showProgressFlag = isprogress;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			if(showProgressFlag)
				showProgress();
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Integer... args) {
			// The scope is kept in a field so that notifyScopeResult can save it once the server
			// agrees.
			scope = args[0];
			HttpPost httppost = new HttpPost("https://api.example/commInterface/v1/user/userUpdate");
			httppost.addHeader("PhoneType", "2");
			httppost.addHeader("App", AppConfig.APP);
			// The request sends a phone type of 2, the app id and the current auth code as
			// headers. The body comes from LoginUtils.buildShowScopeParams.
			httppost.addHeader("AuthCode", LoginUtils.getAuthCode(context));
			try {
				String str = LoginUtils.buildShowScopeParams(context,args[0]).toString();
				httppost.setEntity(new ByteArrayEntity(str.getBytes()));
				HttpClient client = new DefaultHttpClient();
				// Connection and read timeouts are each 20000 ms. A timeout throws and is reported
				// as a failure.
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
				HttpResponse response = client.execute(httppost);
				// Only an HTTP 200 response is parsed. Its JSON "code" field decides success, and
				// "0" means the change was accepted.
				if(response.getStatusLine().getStatusCode()==200){
					String temp = EntityUtils.toString(response.getEntity());
					JSONObject jo = new JSONObject(temp);
					if(jo!=null)
						resultCode = jo.getString("code");
					notifyScopeResult(resultCode.equals("0"));
				}else{
					// A non-200 status dismisses the progress dialog and shows "请求出错!" on the UI
					// thread without touching preferences.
					runOnUiThread(new Runnable() {
						public void run() {
							dismissProgress();
							MyApplication.getInstance().showToast("请求出错!");
						}
					});
				}
			} catch (Exception e) {
				// Network, parse or missing-"code" errors all end up here as a failure.
				notifyScopeResult(false);
			}
			return null;
		}
		
		/**
		 * Called from doInBackground, so the toasts are posted through runOnUiThread. Nothing
		 * happens at all when showProgressFlag is false.
		 */
		private void notifyScopeResult(boolean success){
			if(showProgressFlag){
				dismissProgress();
				if(success){
					runOnUiThread(new Runnable() {
						public void run() {
							MyApplication.getInstance().showToast("数据共享修改成功");
						}
					});
					// Only an accepted change updates "showscope", which is what privacyLabelFor
					// reads on the next start.
					SharedPreferences.Editor preferences = context.getSharedPreferences("user_info",Context.MODE_PRIVATE).edit();
					preferences.putInt("showscope", scope);
					preferences.commit();
				}else{
					runOnUiThread(new Runnable() {
						public void run() {
							MyApplication.getInstance().showToast("修改出错!");
						}
					});
				}
			}
		}
		
	}
	
	private void noop(){
	}
	
	/**
	 * Moves the title arrow only while the drawer has a positive offset or state. It is skipped
	 * before titleDrawable exists.
	 */
	@Override
	public void onDrawerSlide(float offset, int state) {
		if(offset>0||state>0){
			if(titleDrawable!=null){
				titleDrawable.setOffset(offset);
				titleView.invalidate();
			}
		}
	}

	/**
	 * When the menu becomes visible the arrow resets to offset 0 and is reversed; when it is gone
	 * the offset is 1 and it is not reversed. Other visibilities are ignored.
	 */
	@Override
	public void onMenuVisibilityChanged(int viewId, int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			setMenuVisible(true);
			titleDrawable.setOffset(0.0F);
			titleDrawable.setReversed(true);
			break;
		case View.GONE:
			setMenuVisible(false);
			titleDrawable.setOffset(1.0F);
			titleDrawable.setReversed(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Routes each clickable row by view id. Most rows start another activity or open a dialog, and
	 * the last three rows run the unsynced-data export, import and sync.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.title_leftrl:
			
			toggleDrawer();
			break;
		case R.id.map_selected:

			startActivity(new Intent(this,
					OfflineMapDownloadManagerActivity.class));
			break;
		case R.id.v_voice_set:
			// Marks the voice badge read before leaving, so showNewTips no longer shows it.
			NewTipUtils.markTipRead(this, R.id.iv_voice_new);
			startActivity(new Intent(this, VoiceSettingActivity.class));
			break;
		case R.id.share_set:
			showShareDialog();
			
			break;
		case R.id.push_message:
			showPushDialog();
			break;
		
		case R.id.privacySettingsRLId:
			showPrivacyDialog();
			break;
		case R.id.cuntdown_rl:
			showCountdownDialog();
			break;
		case R.id.heartrate_warning:
			startActivity(new Intent(this,HeartrateWarningSetActivity.class));
			break;
		case R.id.connect_app_device:
			startActivity(new Intent(this,BoundAppActivity.class));
			break;
		case R.id.user_helpe:
			startActivity(new Intent(this,MoreHelpActivity.class));
			break;
		case R.id.checked_update:
			checkUpdate();
			break;
		case R.id.suggestion_feedback:
			// The contact info is pushed first so that the feedback screen carries the user's
			// name.
			syncFeedback();
			feedbackAgent.startFeedbackActivity();
			break;
		case R.id.app_recommend:
			showAppRecommend();
			break;
		case R.id.about_us:
			startActivity(new Intent(this,AboutActivity.class));
			break;
//部分用户获取不能同步的信息 start	
		case R.id.get_not_sync_data:
			new ExportNotSyncTask().execute();
			break;
		case R.id.insert_to_db:
			new ImportNotSyncTask().execute();
			break;
		case R.id.sync_data:
			// Works only after an import has read a userInfo line. Otherwise it shows "Not insert
			// to DB".
			if (userName != null && authCode != null) {
				SyncManager.getInstance().sync(null, true, userName, authCode);
			}else{
				Toast.makeText(context, "Not insert to DB", Toast.LENGTH_LONG).show();
			}
			break;
// 部分用户获取不能同步的信息 end		
		default:
			break;
		}
	}

	/**
	 * Each case saves one switch under the file and key that initViews read it from. An analytics
	 * event is sent only when a switch is turned on.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		switch (buttonView.getId()) {
		case R.id.phone_set:
			// The requested state is recorded before the permission check, because
			// applyTelephoningPermission persists or requests based on this field.
			telephoningChecked = isChecked;
			// 电话权限，勾选,是否需要进行权限提醒
			applyTelephoningPermission();
			break;
		case R.id.voice_switch:
			SharedPreferences.Editor editor = soundSwitchPrefs.edit();
			editor.putBoolean("sp_sound_switch_type", isChecked);
			editor.commit();

			if (isChecked == true) {
				MobclickAgent
						.onEvent(getApplicationContext(), "voice_switch");
			}
			break;
		case R.id.automatic_stop:
				 // Reuses the editor variable declared in the voice_switch case, since a switch
				 // body shares one scope across its cases.
				 editor = autoStopPrefs.edit();
				editor.putBoolean("sp_automatic_type", isChecked);
				editor.commit();
				 
				 if (isChecked == true) {
						MobclickAgent
								.onEvent(getApplicationContext(), "auto_pause");
					}
				 break;
		case R.id.autoscreenclock :
				editor = autoScreenClockPrefs.edit();
				editor.putBoolean("sp_autoscreenclock_type", isChecked);
				editor.commit();
				if (isChecked == true) {
					MobclickAgent
							.onEvent(getApplicationContext(), "auto_screenclock");
				}
				break;
		case R.id.screen_all_light :
				editor = screenAllLightPrefs.edit();
				editor.putBoolean("sp_screenalllight_type", isChecked);
				editor.commit();
				if (isChecked == true) {
					MobclickAgent
							.onEvent(getApplicationContext(), "auto_screenalllight");
				}
				break;
		case R.id.clock_show_sportinfo :
				editor = showSportInfoPrefs.edit();
				editor.putBoolean("sp_showsportinfo_type", isChecked);
				editor.commit();
				if (isChecked == true) {
					MobclickAgent
							.onEvent(getApplicationContext(), "clock_showsportinfo");
				}
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isActive = false;
	}
	
	/**********************************Android M 适配*************************************/
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Forwards the raw result to PermissionHelper, which reports it through
		// onPermissionsGranted or onPermissionsDenied.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	// 申请电话权限
	@OnPermissionGranted(requestCode = 100)
	public void applyTelephoningPermission() {

		// Asks for READ_PHONE_STATE. The method carries the same request code, 100, that the
		// request below uses.
		String[] telephoningPerm = { Manifest.permission.READ_PHONE_STATE };

		// 检查电话权限
		boolean hasPermission = PermissionHelper.hasPermissions(this, telephoningPerm);
		// With the permission already held, the switch state is saved as is, whether on or off.
		if (hasPermission) {

			telephoningPrefs.edit()
					.putBoolean("sp_telephoning_type", telephoningChecked)
					.commit();
		} else {
			// Without the permission, only switching on triggers a request. Switching off then
			// saves nothing.
			if (telephoningChecked) {
				// 没有电话权限，申请授权
				PermissionHelper.requestPermissions(
						this, "允许“电话\"权限来电暂停运动",
						100, telephoningPerm);
			}
		}
	}

	/**
	 * Nothing is saved here when permission is granted.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> grantPermissions) {
	}

	/**
	 * A denial forces the switch and the stored value off and tells the user that the phone
	 * permission is missing.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
		// 电话权限开关关闭
		phoneSetSwitch.setChecked(false);
		telephoningPrefs.edit().putBoolean("sp_telephoning_type",false).commit();
		ToastUtils.getInstance().show("没有“电话\"权限");
	}
	
	/**
	 * Fills the "plain" contact field of the feedback user info, creating the info or the contact
	 * map if absent, and uploads it on a new thread.
	 */
	private void syncFeedback(){
		UserInfo userInfo = feedbackAgent.getUserInfo();
		
		if(userInfo == null)
			userInfo = new UserInfo();
		
		Map<String, String> contact = userInfo.getContact();
		if(contact == null){
			contact = new HashMap<String, String>();
		}
		// The contact text is built from the nickName and uName in userPrefs. For example,
		// "Runner" and "r01" give "Runner(r01)", and if both are missing the text is "()".
		contact.put(
				"plain", 
				userPrefs.getString("nickName","")+"("+ 
						userPrefs.getString("uName", "")+")");
		userInfo.setContact(contact);
		feedbackAgent.setUserInfo(userInfo);
		
		// updateUserInfo runs on a background thread so that its upload does not block the UI.
		new Thread(new Runnable() {
			public void run() {
				feedbackAgent.updateUserInfo();
			}}).start();
	}
	
	/**
	 * Shows a progress dialog and starts the update check with auto popup off and updates allowed
	 * without Wi-Fi. The result arrives in the listener set at the end.
	 */
	private void checkUpdate(){
		
		try {
			
			progressDialog = DialogUtils.createProgressDialog(context,
					"正在玩命检查...","检查更新");
			progressDialog.show();
		UmengUpdateAgent.update(getApplicationContext());
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateListener listener = new UmengUpdateListener() { 
			@Override 
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				// The dialog is dismissed first for every status. The statuses Yes, No, NoneWifi
				// and Timeout then get a dialog or a toast, and any other status shows nothing.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				switch (updateStatus) { 
				case UpdateStatus.Yes:
					UmengUpdateAgent.showUpdateDialog(context, updateInfo);
					break; 
				case UpdateStatus.No:
					Toast.makeText(MoreActivity.this, "已是最新版", Toast.LENGTH_SHORT).show();
					break; 
				case UpdateStatus.NoneWifi:
					Toast.makeText(MoreActivity.this, "无wifi连接, 只在wifi下更新", Toast.LENGTH_SHORT).show();
					break; 
				case UpdateStatus.Timeout:
					Toast.makeText(MoreActivity.this, "已超时", Toast.LENGTH_SHORT).show();
					break; 
				}
			} 
		}; 
		// Any exception while setting up the check is only printed, so the progress dialog may
		// already be showing at that point.
		UmengUpdateAgent.setUpdateListener(listener); 
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	}
	
}
