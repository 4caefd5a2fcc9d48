/*
 * Shows one workout record as an ActivityGroup whose TabHost embeds child activities chosen by the
 * record's type. Records with a non-zero gps type get a single record tab, source 5 gets record
 * and pace tabs, and every other record gets map, record and pace tabs; a message tab is always
 * appended last. The record is loaded by the "record_id" extra or taken from the serialized
 * "record_model" extra, and reaches every child through the "RECORD_INFO" bundle. A bottom bar
 * offers like, comment, share and picture actions, shown or hidden by friend state and record
 * status, and like requests report back through the UiCallback methods here. The TabHost sits in a
 * static field so static tab helpers and the shared swipe detector can switch tabs; onDestroy
 * clears it.
 */
package com.obrinor.gps.view.recorddetail;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.obrinor.common.permission.PermissionRequest;
import com.obrinor.common.permission.PermissionUtils;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.UiCallback;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.common.postparam.LikeParams;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.data.store.RecordPointStore;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordKmPoint;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.Action;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.task.TabSwitchAnimator;
import com.obrinor.gps.view.RecordPictureEditActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.List;

/**
 * Being an ActivityGroup lets the TabHost run whole activities as tab content through
 * getLocalActivityManager(), and PermissionCallback routes the camera-permission outcome back to
 * onPermissionsGranted.
 */
public class RecordDetailTabActivity extends ActivityGroup implements
		View.OnClickListener, TabHost.OnTabChangeListener,
		PermissionUtils.PermissionCallback, UiCallback {
	/**
	 * Static flag other screens can read; onDestroy resets it to false.
	 */
	static public boolean isActivityAlive = false;

	/**
	 * Static so nextTab, previousTab and switchToTab can work without an instance; onDestroy sets
	 * it to null and each helper checks for null first.
	 */
	static TabHost tabHost;
	private TabWidget tabWidget;

	private RelativeLayout supportLayout, commentLayout, shareLayout,
			pictureLayout;
	ImageView supportIcon;
	protected SharedPreferences userPrefs;
	RecordDetailModel recordModel;

	private Dialog progressDialog;
	private TextView progressText;
	private RecordDetailModel pendingRecordModel;
	private List<RecordKmPoint> kmPoints;

	/**
	 * While true, a back key press finishes the activity directly in dispatchKeyEvent unless the
	 * tips popup is showing; onDestroy resets it.
	 */
	public static boolean isGpsRecordShown = false;

	/**
	 * Whether the user has liked this record; it picks the like icon in initViews and chooses op 1
	 * or 0 in buildLikeParams.
	 */
	boolean isSupported;
	boolean isFriend;

	/**
	 * Index from the "current_tab" extra (default 0), selected only after every tab has been
	 * added.
	 */
	private int initialTab;
	static Action detailCallback;
	View customTitle;

	PopupWindow tipsPopup;
	View firstTipsView;
	private View iconTipsView;
	PopupWindow downloadPopup;
	/**
	 * Static and shared by every instance; onTouchEvent feeds it each touch so its listener can
	 * act on swipes.
	 */
	public static GestureDetector gestureDetector = new GestureDetector(
			new SwipeGestureListener());

	private boolean isTreadmill;
	private boolean isGpsRecord;
	private TabSwitchAnimator tabChangeHelper;

	/**
	 * Starts as "map", the first tag of the default layout, and is overwritten by onTabChanged on
	 * each switch.
	 */
	String currentTabTag = "map";
	Handler uiHandler = new RecordDetailHandler(this);
	/**
	 * Posted onto the decor view by postSyncRunnable, which removes any earlier post first so at
	 * most one copy is queued.
	 */
	private Runnable syncRunnable = new GuideRunnable(this);

	/**
	 * Registered only on API 10 and below, and unregistered in onDestroy under the same condition,
	 * so register and unregister stay paired.
	 */
	private BroadcastReceiver mapLoadReceiver = new MapLoadReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView; the custom title layout itself is applied later
		// through setFeatureInt.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_record_detail_tab);

		// Registers this activity in the application's list so others can find it by class name;
		// onDestroy removes it.
		MyApplication.getInstance().addActivity(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatusBar(true);
		}
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		// The id extra takes precedence over the serialized model; either path may yield null,
		// which addTabs handles by showing a toast and finishing.
		if (intent.hasExtra("record_id")) {
			long id = intent.getLongExtra("record_id", 0L);
			recordModel = RecordDetailDao.queryById(this, id, true);
		} else {
			recordModel = (RecordDetailModel) getIntent().getSerializableExtra(
					"record_model");
		}
		isFriend = getIntent().getBooleanExtra("isfriend", false);

		initialTab = getIntent().getIntExtra("current_tab", 0);

		tabHost = (TabHost) findViewById(R.id.record_detail_tab);
		// setup with the local activity manager is required before intent-based tabs can be added,
		// so addTabs must follow it.
		tabHost.setup(getLocalActivityManager());
		tabWidget = tabHost.getTabWidget();
		addTabs();
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.item_recorddetail_title);
		tabHost.setOnTabChangedListener(this);
		// Runs after addTabs because it builds the TabSwitchAnimator from the filled tab host and
		// its popup setup reads isTreadmill and isGpsRecord, which addTabs sets.
		initViews();

		if (Build.VERSION.SDK_INT <= 10) {
			IntentFilter filter = new IntentFilter("action_map_load_finished");
			registerReceiver(mapLoadReceiver, filter);
		}
	}

	/**
	 * Example: a record with gps type 0 and source 3 gets the tabs map, record_gps, post and
	 * message (four tabs); with source 5 and isFriend false it gets record_treadmill, post and
	 * message.
	 */
	private void addTabs() {
		Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		// One bundle is shared by all tab intents, so every child reads the record under the same
		// "RECORD_INFO" key.
		bundle.putSerializable("RECORD_INFO", recordModel);
		intent.putExtras(bundle);

		if (recordModel != null) {
			if (recordModel.getGpsType() != 0) {
				RecordPointStore.queryPoints(getApplicationContext(),
						recordModel.getId(),
						recordModel.getLatitudeOffset(),
						recordModel.getLongitudeOffset());
				// isGpsRecord later makes setupPopups and postSyncRunnable return early.
				isGpsRecord = true;
				Intent recordIntent = new Intent(this,
						RecordDetailNoPoint.class);
				recordIntent.putExtras(bundle);
				recordIntent.putExtra("isfriend", isFriend);
				tabHost.addTab(tabHost
						.newTabSpec("record_gps")
						.setIndicator(
								View.inflate(getApplicationContext(),
										R.layout.recorddetail_record_title,
										null))
						.setContent(recordIntent));

			} else {

				// Source 5 sets isTreadmill, which suppresses the popups and the sync runnable and
				// sends the share action to the treadmill record activity.
				switch (recordModel.getSource()) {
				case 5:
					isTreadmill = true;
					// Friends' records use a separate treadmill activity and tag; the isfriend
					// extra is not put on this shared intent.
					if (isFriend) {
						intent.setClass(this,
								TreadmillDetailRecordFriend.class);
						tabHost.addTab(tabHost
								.newTabSpec("record_treadmill_friend")
								.setIndicator(
										View.inflate(
												getApplicationContext(),
												R.layout.recorddetail_record_title,
												null)).setContent(intent));
					} else {
						intent.setClass(this, TreadmillDetailRecord.class);
						tabHost.addTab(tabHost
								.newTabSpec("record_treadmill")
								.setIndicator(
										View.inflate(
												getApplicationContext(),
												R.layout.recorddetail_record_title,
												null)).setContent(intent));
					}

					intent.setClass(this, TreadmillDetailPace.class);
					tabHost.addTab(tabHost
							.newTabSpec("post")
							.setIndicator(
									View.inflate(getApplicationContext(),
											R.layout.recorddetail_post_title,
											null)).setContent(intent));
					break;
				default:
					Intent mapIntent = new Intent(this, RecordDetailMap.class);
					mapIntent.putExtras(bundle);
					mapIntent.putExtra("isfriend", isFriend);
					Intent recordIntent = new Intent(this,
							RecordDetailRecord.class);
					recordIntent.putExtras(bundle);
					recordIntent.putExtra("isfriend", isFriend);
					Intent postIntent = new Intent(this, RecordDetailPace.class);
					postIntent.putExtras(bundle);
					postIntent.putExtra("isfriend", isFriend);
					tabHost.addTab(tabHost
							.newTabSpec("map")
							.setIndicator(
									View.inflate(getApplicationContext(),
											R.layout.recorddetail_map_title,
											null)).setContent(mapIntent));
					tabHost.addTab(tabHost
							.newTabSpec("record_gps")
							.setIndicator(
									View.inflate(getApplicationContext(),
											R.layout.recorddetail_record_title,
											null))
							.setContent(recordIntent));
					tabHost.addTab(tabHost
							.newTabSpec("post")
							.setIndicator(
									View.inflate(getApplicationContext(),
											R.layout.recorddetail_post_title,
											null)).setContent(postIntent));

					break;
				}

			}
		} else {
			MyApplication.getInstance().showToast("软件遇到错误，请重新进入！");
			finish();
		}

		// The message tab is appended in every branch, so it is always the last tab;
		// onActivityResult relies on that to jump to it.
		Intent messageIntent = new Intent(this, RecordDetailMessage.class);
		messageIntent.putExtras(bundle);
		messageIntent.putExtra("isfriend", isFriend);
		tabHost.addTab(tabHost
				.newTabSpec("message")
				.setIndicator(
						View.inflate(getApplicationContext(),
								R.layout.recorddetail_message_title, null))
				.setContent(
						messageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		// Forces every tab indicator to 48 dp, converted to pixels for this screen by
		// AppHelper.dipToPx.
		int count = tabWidget.getChildCount();
		for (int i = 0; i < count; i++) {
			tabWidget.getChildAt(i).getLayoutParams().height = AppHelper
					.dipToPx(getApplicationContext(), 48.0F);
		}

		tabHost.setCurrentTab(initialTab);
	}

	/**
	 * OR sets and AND-NOT clears only the translucent-status bit, leaving every other window flag
	 * as it was; onCreate calls it only from KitKat on.
	 */
	public void setTranslucentStatusBar(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private void initViews() {
		// The "user_info" preferences also supply the authCode sent with like requests.
		userPrefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);

		findViewById(R.id.title_leftrl).setOnClickListener(this);
		supportIcon = (ImageView) findViewById(R.id.recorddetail_suppost_iv);
		supportLayout = (RelativeLayout) findViewById(R.id.recorddetail_suppost);
		commentLayout = (RelativeLayout) findViewById(R.id.recorddetail_comment);
		shareLayout = (RelativeLayout) findViewById(R.id.recorddetail_share);
		pictureLayout = (RelativeLayout) findViewById(R.id.recorddetail_picture);
		commentLayout.setOnClickListener(this);
		supportLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		pictureLayout.setOnClickListener(this);
		customTitle = findViewById(R.id.custom_title);

		// Sets the icon from isSupported as it stands now, before the like-state query below has
		// answered.
		if (isSupported) {
			supportIcon.setBackgroundResource(R.drawable.supported);
		} else {
			supportIcon.setBackgroundResource(R.drawable.suppest);
		}
		// Friends' records show only the like button; the user's own records show share and
		// picture instead.
		if (isFriend) {
			shareLayout.setVisibility(View.GONE);
			pictureLayout.setVisibility(View.GONE);
			supportLayout.setVisibility(View.VISIBLE);
		} else {
			shareLayout.setVisibility(View.VISIBLE);
			pictureLayout.setVisibility(View.VISIBLE);
			supportLayout.setVisibility(View.GONE);
		}

		// Asks for the current like state (op 3) only when a network is available and a user is
		// logged in.
		if (AppHelper.isNetworkAvailable(getApplicationContext())
				&& UserShareHelper.isLoggedIn(getApplicationContext())) {
			try {
				requestLike(false);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		tabChangeHelper = new TabSwitchAnimator(tabHost);
		// A status other than 1 hides the like button whatever the friend state; onTabChanged
		// repeats this rule on every switch.
		if (recordModel != null && recordModel.getStatus() != 1) {
			supportLayout.setVisibility(View.GONE);
		}

		// Builds the popups last; it returns at once for treadmill and gps-type records.
		setupPopups();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (getIntent() != null) {
			boolean shouldRefresh = getIntent().getBooleanExtra(
					"sport_finish", false);

			// With "sport_finish" set, RecordRefreshTask runs after "delay_time_sync" ms (500 by
			// default); this is checked on every onStart while those extras remain on the intent.
			long delayTime = getIntent().getLongExtra("delay_time_sync", 500);
			if (shouldRefresh) {
				new Handler()
						.postDelayed(new RecordRefreshTask(this), delayTime);
			}
		}
		// Above API 10 the sync runnable is posted here; at API 10 and below the map-load
		// broadcast receiver is registered instead.
		if (Build.VERSION.SDK_INT > 10) {
			postSyncRunnable();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			onBackPressed();
			break;

		case R.id.recorddetail_suppost:
			if (UserShareHelper.isLoggedIn(getApplicationContext())) {
				try {
					requestLike(true);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				MyApplication.getInstance().showToast("请先登录");
			}
			break;
		case R.id.recorddetail_picture:
			// Picture editing needs a login; once logged in, the camera permission gate opens the
			// editor either at once or later through onPermissionsGranted.
			if (!UserShareHelper.isLoggedIn(this)) {
				ToastUtil.getInstance().show("登录后才可使用水印相机分享");
				LoginFragment.loginPending = false;
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				MobclickAgent.onEvent(getApplicationContext(),
						"use_water_mark_feature");
				requestCameraPermission();
			}
			break;
		case R.id.recorddetail_comment:
			if (recordModel != null) {
				if (!UserShareHelper.isLoggedIn(this)) {
					LoginFragment.loginPending = false;
					startActivity(new Intent(this, LoginActivity.class));
				} else {
					Intent intent = new Intent(this,
							RecordDetailCommentActivity.class);
					intent.putExtra("sport_id", recordModel.getServiceid());
					// Request code 10 is matched in onActivityResult, which on RESULT_OK switches
					// to the message tab.
					startActivityForResult(intent, 10);
				}
			}
			break;
		case R.id.recorddetail_share:
			if (!UserShareHelper.isLoggedIn(this)) {
				LoginFragment.loginPending = false;
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// The share target is looked up by class name in the application's list; if that
				// activity is not registered or has another type, nothing happens.
				if (recordModel.getSource() == 5) {
					Activity act = MyApplication.getInstance().getActivity(
							TreadmillDetailRecord.class.getName());
					if (act != null && act instanceof TreadmillDetailRecord) {
						((TreadmillDetailRecord) act).showShareDialog();
					}
				} else {
					Activity act = MyApplication.getInstance().getActivity(
							RecordDetailMap.class.getName());
					if (act != null && act instanceof RecordDetailMap) {
						((RecordDetailMap) act).showMapOrToast();
					}
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (Activity.RESULT_OK == resultCode && 10 == requestCode) {
			// The last index is the message tab because addTabs appends it last; with the four-tab
			// default layout this is index 3.
			switchToTab(tabWidget.getTabCount() - 1);
		}
	}

	private void openPictureEditor() {
		Intent i = new Intent(this, RecordPictureEditActivity.class);
		i.putExtra("record_model", recordModel);
		startActivity(i);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to PermissionUtils with this as the callback, so a grant reaches
		// onPermissionsGranted.
		PermissionUtils.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}

	/**
	 * The annotation's code 100 matches the code passed to requestPermissions below.
	 */
	@PermissionRequest(requestCode = 100)
	public void requestCameraPermission() {
		String[] perms = new String[] { Manifest.permission.CAMERA };
		if (PermissionUtils.hasPermissions(this, perms)) {
			openPictureEditor();
		} else {
			PermissionUtils.requestPermissions(this,
					"允许“摄像头\"权限拍摄照片", 100, perms);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		try {
			if (tabChangeHelper != null) {
				tabChangeHelper.onTabChanged(tabId);
			}

			currentTabTag = tabId;
			if (isFriend) {
				shareLayout.setVisibility(View.GONE);
			} else {
				shareLayout.setVisibility(View.VISIBLE);
			}
			if (isFriend) {
				supportLayout.setVisibility(View.VISIBLE);
			} else {
				supportLayout.setVisibility(View.GONE);
			}

			commentLayout.setVisibility(View.VISIBLE);

			if (recordModel.getStatus() != 1) {
				supportLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * beUsed true posts to the like endpoint to change the like; false posts to the islike
	 * endpoint to read it. The JSON body comes from buildLikeParams, the data bundle is empty, and
	 * a missing authCode is sent as "". LikeCallback receives ret and beUsed to handle the answer.
	 */
	private void requestLike(boolean beUsed) throws ParseException {
		TextResponse ret = new TextResponse();
		ResponseHandler handler = new ResponseHandler(this, ret, new LikeCallback(this, ret, beUsed));
		Bundle data = new Bundle();
		String jsonString = buildLikeParams(new LikeParams(), beUsed);
		String auth = userPrefs.getString("authCode", "");
		String interfase;

		if (beUsed) {
			interfase = "https://sports.example/commInterface/v1/user/like";
		} else {
			interfase = "https://sports.example/commInterface/v1/user/islike";
		}

		GlobalHolder.get().request(interfase, data, handler, jsonString, true,
				auth);

	}

	/**
	 * op 1 when already liked and 0 when not (for a change of like), op 3 for a state query; type
	 * is always 4. Example: isSupported false and beUsed true gives op 0. The id stays unset when
	 * no record is loaded.
	 */
	private String buildLikeParams(LikeParams params, boolean beUsed) {
		if (beUsed) {
			if (isSupported) {
				params.op = 1;
			} else {
				params.op = 0;
			}
		} else {
			params.op = 3;
		}
		params.type = 4;
		if (recordModel != null) {
			params.id = String.valueOf(recordModel.getServiceid());
		}
		Gson gson = new Gson();
		return gson.toJson(params);
	}

	@Override
	public void showProgress() {
		// showLoadingDialog shows only the message, as a cancellable dialog.
		showLoadingDialog("Please wait", getString(R.string.data_loading));
	}

	@Override
	public void netException(String message) {

	}

	/**
	 * Shows msg in a cancellable dialog; the title argument is not passed on.
	 */
	public void showLoadingDialog(String title, String msg) {
		showDialog(msg, true);
	}

	@Override
	public void showMessage() {
		ToastUtil.getInstance().show(R.string.data_load_error);
	}

	@Override
	public void dismissProgress() {
		hideLoadingDialog();
	}

	@Override
	public void showTip(String tip) {
		MyApplication.getInstance().showToast(tip);
	}

	@Override
	public void runOnactivity(Runnable runnable) {
		this.runOnUiThread(runnable);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * On the last tab nothing happens; with four tabs at index 3 the call is a no-op.
	 */
	protected static void nextTab() {
		if (tabHost != null) {
			int index = tabHost.getCurrentTab();
			int length = tabHost.getTabWidget().getChildCount();
			if (index >= length - 1) {
			} else {
				switchToTab(index + 1);
			}
		}
	}

	/**
	 * On the first tab (index 0) nothing happens.
	 */
	protected static void previousTab() {
		if (tabHost != null) {
			int index = tabHost.getCurrentTab();

			if (index == 0) {
			} else {
				switchToTab(index - 1);
			}
		}
	}

	/**
	 * Posts a TabSwitchTask to the tab host's queue instead of switching inline, so the switch
	 * runs on the UI thread after the current event.
	 */
	private static void switchToTab(int index) {
		if (tabHost != null) {
			tabHost.post(new TabSwitchTask(index));
		}
	}

	@Override
	public void onBackPressed() {
		Activity homeAct = MyApplication.getInstance().getActivity(
				HomeActivity.class.getName());
		if (homeAct == null) {
			LogUtils.log("HomeActivity挂掉");
			Intent i = new Intent(this, HomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static host stops the static helpers from acting on a destroyed view and
		// drops the static reference to it.
		tabHost = null;
		tabWidget = null;
		isActivityAlive = false;
		isGpsRecordShown = false;
		if (tipsPopup != null) {
			tipsPopup.dismiss();
			tipsPopup = null;
		}
		if (Build.VERSION.SDK_INT <= 10) {
			unregisterReceiver(mapLoadReceiver);
		}
		MyApplication.getInstance().removeActivity(this);
	}

	/**
	 * Stored statically, so the callback outlives this instance and is shared by any later one.
	 */
	public static void setDetailCallback(Action action) {
		detailCallback = action;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

				if (isGpsRecordShown) {
					if (tipsPopup == null
							|| (tipsPopup != null && !tipsPopup.isShowing())) {
						finish();
					}
				}
			}
		} catch (Exception e) {
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Builds the dialog on first use and reuses it afterwards, updating only the text and
	 * cancelability.
	 */
	protected void showDialog(String msg, boolean cancellable) {
		try {
			if (progressDialog != null) {
				progressDialog.setCancelable(cancellable);
				progressText.setText(msg);
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
			} else {
				LayoutInflater inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.myprogress_dialog, null);
				progressText = (TextView) view
						.findViewById(R.id.myprogess_content);
				// The fallback text applies only when the dialog is first built; later calls set
				// msg even if it is empty.
				if (!TextUtils.isEmpty(msg)) {
					progressText.setText(msg);
				} else {
					progressText.setText("正在加载");
				}
				progressDialog = new AlertDialog.Builder(this).create();
				progressDialog.setCancelable(cancellable);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.show();
				// setContentView comes after show() because AlertDialog installs its own layout
				// when first shown, which would replace a view set earlier.
				progressDialog.setContentView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only dismisses the dialog and keeps it, so showDialog can reuse it.
	 */
	protected void hideLoadingDialog() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Builds, but does not show, a full-screen download prompt popup and a first-access tips
	 * popup.
	 */
	private void setupPopups() {
		if (isTreadmill || isGpsRecord) {
			return;
		}
		final SharedPreferences userPrefs = getSharedPreferences("user_info",
				Context.MODE_PRIVATE);

		// The top and bottom areas share one listener instance; the download button gets a
		// separate instance with the same arguments.
		DownloadPromptClickListener promptCloseClickListener = new DownloadPromptClickListener(
				this, userPrefs);
		View downloadPromptView = getLayoutInflater().inflate(
				R.layout.recorddetail_obrinor_pop, null);
		downloadPromptView.findViewById(R.id.obrinor_pop_top).setOnClickListener(
				promptCloseClickListener);
		downloadPromptView.findViewById(R.id.obrinor_pop_bottom).setOnClickListener(
				promptCloseClickListener);
		((TextView) downloadPromptView.findViewById(R.id.obrinor_pop_download))
				.setOnClickListener(new DownloadPromptClickListener(this,
						userPrefs));
		downloadPopup = new PopupWindow(downloadPromptView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);

		View tipsContentView = getLayoutInflater().inflate(
				R.layout.recorddetail_first_access_tips, null);
		firstTipsView = tipsContentView.findViewById(R.id.first_tips);
		iconTipsView = tipsContentView.findViewById(R.id.icn_tips);
		firstTipsView.setOnClickListener(new GuideClickListener(this));

		// The arrow's top margin becomes 8 px only when the screen size, API level and model
		// string all match one of the two combinations below.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		LogUtils.log("Build Model===" + Build.MODEL + "==Build Version==="
				+ Build.VERSION.SDK_INT);
		// Shift the tip arrow on specific device and screen combinations
		if (screenWidth == 720 && screenHeight == 1280
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& Build.MODEL.equalsIgnoreCase("Coolpad 8675-W00")) {
			RelativeLayout.LayoutParams ampParams = (RelativeLayout.LayoutParams) iconTipsView
					.getLayoutParams();
			ampParams.topMargin = 8;
			iconTipsView.setLayoutParams(ampParams);
		} else if (screenWidth == 1080
				&& screenHeight == 1920
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& Build.MODEL.contains("MI")) {

			RelativeLayout.LayoutParams ampParams = (RelativeLayout.LayoutParams) iconTipsView
					.getLayoutParams();
			ampParams.topMargin = 8;
			iconTipsView.setLayoutParams(ampParams);
		}

		tipsPopup = new PopupWindow(tipsContentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, false);
	}

	/**
	 * Posts only for the default map layout while its first tab (index 0) is shown.
	 */
	public void postSyncRunnable() {
		if (isTreadmill || isGpsRecord || tabHost == null || tabHost.getCurrentTab() != 0) {
			return;
		}

		if (syncRunnable != null) {
			getWindow().getDecorView().removeCallbacks(syncRunnable);
		}

		getWindow().getDecorView().post(syncRunnable);
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

	}

	/**
	 * Reached through PermissionUtils once the camera permission is granted.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		openPictureEditor();
	}

	public RecordDetailModel getPendingRecord() {
		return pendingRecordModel;
	}

	/**
	 * Replaces the model used by later like, comment and share actions; the tabs already created
	 * are not rebuilt.
	 */
	public void setRecord(RecordDetailModel model) {
		this.recordModel = model;
	}

	public RecordDetailModel getCurrentRecord() {
		return recordModel;
	}

	public List<RecordKmPoint> getKmPoints() {
		return kmPoints;
	}

	public PopupWindow getTipsPopup() {
		return tipsPopup;
	}

	public RecordDetailModel getRecordModel() {
		return recordModel;
	}
}
