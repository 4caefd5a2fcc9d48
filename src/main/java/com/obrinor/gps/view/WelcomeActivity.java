/*
 * Runs the launch screen. On a normal start it shows a cached opening ad, requests fresh ad
 * settings, asks for location, storage and phone permissions, and starts a countdown whose end
 * opens the home or start screen. If a recording is running or a background flag is set, it goes
 * straight to the statistics screen instead. onNewIntent handles entry from QQ health:
 * BindInfoTask checks the server binding for the incoming openid and then logs in, goes home, or
 * shows a bind or switch dialog. The credential fields filled there are shared with
 * BindAccountTask, which posts them to bind the account and stores them in "sp_qq" on success.
 */
package com.obrinor.gps.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.common.permission.PermissionRequest;
import com.obrinor.common.permission.PermissionUtils;
import com.obrinor.common.permission.PermissionUtils.PermissionCallback;
import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.HttpClientFactory;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.response.OpenScreenAdsResponse;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.ThirdPartyLoginHelper;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.BadgeHelper;
import com.obrinor.gps.support.TickTimer;
import com.obrinor.gps.task.ResponseHandler;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.sport.StatisticsActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 * 
 */
@SuppressLint("InflateParams")
public class WelcomeActivity extends BaseActivity implements PermissionCallback {

	private ImageView adImageView;
	private ImageView skipAdButton;
	/**
	 * Countdown length in milliseconds, derived from the ad's stored seconds.
	 */
	private int adDuration;
	/**
	 * Drives the splash countdown; it must exist before the permission request, which reads it.
	 */
	SkipTimer skipTimer;
	/**
	 * Read from "sp_firsttrytotry" with a default of true. When true, the cached ad is not shown
	 * and a logged-out user is sent to StartActivity when the countdown ends.
	 */
	private boolean isFirstTry;
	SharedPreferences adPrefs;
	/**
	 * True only on the normal splash path. onResume uses it to close this screen, so the QQ bind
	 * path and back press clear it.
	 */
	private boolean isNormalLaunch;

	/**
	 * Filled from the incoming intent in onNewIntent and sent by BindInfoTask and BindAccountTask.
	 */
	String openId = null; // 绑定QQ号
	String accessToken = null; // 绑定QQTOKEN
	long accessTokenExpireTime = 0;// 绑定QQ时间
	private String fromSource = null; // 绑定来源字符串

	private SharedPreferences versionPrefs;
	private SharedPreferences jpushPrefs;
	/**
	 * Used both as the preferences file name and as the key inside that file.
	 */
	private final String versionKey = "target_version"; // 版本号

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_welcome);

		// A recording in progress or the "sp_is_background" flag means the app is already running,
		// so the splash is skipped.
		if (!ServiceState.isRecording && !userPrefs.getBoolean("sp_is_background", false)) {
			isNormalLaunch = true;
			BadgeHelper.initFeatures(42, this, R.id.iv_more_upgrade, R.id.iv_voice_new);

			versionPrefs = getSharedPreferences(versionKey, Context.MODE_PRIVATE);
			jpushPrefs = getSharedPreferences("jpush_id", Context.MODE_PRIVATE);
			adPrefs = getSharedPreferences("open-ad", MODE_PRIVATE);
			isFirstTry = getSharedPreferences("sp_firsttrytotry", MODE_PRIVATE).getBoolean("sp_firsttrytotry", true);

			// Must come after versionPrefs and jpushPrefs are loaded, because it reads both.
			upgradePushBinding();

			// Both views are looked up before showOpenAd, which sets a listener and visibility on
			// them.
			skipAdButton = (ImageView) findViewById(R.id.btn_skip_ad);
			adImageView = (ImageView) findViewById(R.id.imgV_PublishFirst);
			// showOpenAd runs before the asynchronous loadOpenAds, so the ad shown comes from
			// settings saved earlier, not from this launch's request.
			if (!isFirstTry) {
				showOpenAd();
			}
			// The stored value is in seconds with a default of 3. For example, 5 gives 5000 ms,
			// while 0 or a negative value falls back to 3000.
			adDuration = adPrefs.getInt("ad-time", 3) * 1000;
			if (adDuration <= 0) {
				adDuration = 3000;
			}
			// Created before requestLocationPermission, which calls skipTimer.isTicked(). It ticks
			// every 1000 ms until adDuration has passed.
			skipTimer = new SkipTimer(adDuration, 1000);
			loadOpenAds();

			// 取消所有系统推送
			MyApplication.getInstance().getNotificationManager().cancelAll();

			// 请求定位权限
			requestLocationPermission();

			skipAdButton.setOnClickListener(new WelcomeSkipAdListener(this));

			initAll();

		} else {
			// The "from_cover" extra tells the statistics screen it was opened from this cover
			// screen.
			Intent intent = new Intent(this, StatisticsActivity.class);
			intent.putExtra("from_cover", true);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 版本标记低于54时, 重新上传推送ID和用户名进行绑定
	 */
	private void upgradePushBinding() {
		// An absent marker reads as -1, so fresh installs also pass this check. Logged-out users
		// just get the marker set to 54, which ends the check. A logged-in user missing a push id
		// or user name leaves the marker unchanged, so the check repeats on the next launch.
		if (versionPrefs.getInt(versionKey, -1) < 54) {
			if (UserShareHelper.isLoggedIn(this) && UserShareHelper.hasUserState(this)) {
				String jpushId = jpushPrefs.getString("jpush_id", "");
				String userName = userPrefs.getString("uName", "");
				if (!TextUtils.isEmpty(jpushId) && !TextUtils.isEmpty(userName)) {
					LogUtils.log("V2.8.2进行推送绑定");
					new WelcomeContextHelper(WelcomeActivity.this, MyApplication.getInstance()).execute(jpushId, userName);
				}
			} else {
				versionPrefs.edit().putInt(versionKey, 54).commit();
			}
		}
	}

	/**
	 * 请求定位权限
	 */
	@PermissionRequest(requestCode = 100)
	public void requestLocationPermission() {
		// Request code 100 matches the annotation. The result returns through
		// onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
		String[] locPermissions = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };
		boolean result = PermissionUtils.hasPermissions(this, locPermissions);
		// When all three are already granted the countdown starts at once; otherwise it starts
		// from the permission callbacks.
		if (result) {
			// Skips starting again once the timer has begun ticking.
			if (!skipTimer.isTicked()) {
				skipTimer.start();
			}

		} else {
			String rationable = "允许“GPS定位\"权限确定你的位置\n\n允许”运动助手“访问和写入你的设备\n\n允许“电话\"权限来电暂停运动";
			PermissionUtils.requestPermissions(this, rationable, 100, locPermissions);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// PermissionUtils dispatches to this activity's PermissionCallback methods. Both of those
		// start the countdown, so the splash continues whether permissions are granted or denied.
		PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	private void showOpenAd() {
		// Acts only when an ad URL key exists. It counts an impression with the analytics SDK and
		// reports it with the stored ad id (0 if absent) and op 0.
		if (adPrefs.contains("open-ad")) {
			MobclickAgent.onEvent(this, "ad_show_num");

			JSONObject jsonRequest = new JSONObject();
			try {
				jsonRequest.put("id", adPrefs.getInt("ad-id", 0));
				jsonRequest.put("op", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String ADClickURL = "https://service.example/commInterface/v1/user/AdClick";
			JsonRequest request = HttpClient2.post(ADClickURL).content(jsonRequest.toString());
			request.execute(new WelcomeRequestCallback(this));
			adImageView.setOnClickListener(new AdClickListener(this));

			// 初始化图片
			String url = adPrefs.getString("open-ad", "");
			// The skip button is shown only when there is an image to display; an empty stored URL
			// hides it.
			if (!TextUtils.isEmpty(url)) {
				ImageLoader.getInstance().displayImage(this, adImageView, url);
				skipAdButton.setVisibility(View.VISIBLE);
			} else {
				skipAdButton.setVisibility(View.GONE);
			}
		}
	}

	private void loadOpenAds() {
		// Without network no request is made and the saved ad settings stay as they are.
		if (AppHelper.isNetworkAvailable(this)) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			SharedPreferences prefs = getSharedPreferences("open-ad", MODE_PRIVATE);
			final OpenScreenAdsResponse response = new OpenScreenAdsResponse();
			JSONObject jsonRequest = new JSONObject();
			try {
				jsonRequest.put("width", metrics.widthPixels);
				jsonRequest.put("height", metrics.heightPixels);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply is parsed into an OpenScreenAdsResponse and handed, with the "open-ad"
			// preferences, to AdConfigCallback.
			ResponseHandler responseHandler = new ResponseHandler(this, response, new AdConfigCallback(this, prefs), false);
			GlobalHolder.get().post("https://service.example/openScreenAds", null, responseHandler, jsonRequest.toString());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			accessToken = intent.getStringExtra("accesstoken");
			openId = intent.getStringExtra("openid");
			String expireTime = intent.getStringExtra("accesstokenexpiretime");

			// A missing expiry becomes 0. An unparsable one is only logged and keeps the value the
			// field already held.
			if (TextUtils.isEmpty(expireTime)) {
				accessTokenExpireTime = 0;
			} else {
				try {
					accessTokenExpireTime = Long.parseLong(expireTime);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			fromSource = intent.getStringExtra("from");
			// Passes when the from value is a suffix of "qqhealth", such as "qqhealth" itself.
			if (!TextUtils.isEmpty(fromSource) && ("qqhealth").endsWith(fromSource)) {
				if (AppHelper.isNetworkAvailable(WelcomeActivity.this)) {
					// Cleared so onResume does not finish this screen while the bind check and its
					// dialogs run.
					isNormalLaunch = false;
					// 去查绑定
					new BindInfoTask().execute();

				} else {
					MyApplication.getInstance().showToastRes(R.string.network_check);
				}
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On a normal launch, more than one tracked activity means other screens already exist, so
		// the splash closes itself when resumed.
		if (isNormalLaunch && MyApplication.getInstance().getActivities().size() > 1) {
			finish();
		}
	}

	/**
	 * Posts LaunchRunnable to the application handler. onBackPressed removes it, so a back press
	 * before it runs cancels the launch.
	 */
	final void scheduleStart() {
		MyApplication.getInstance().getHandler().post(startRunnable);
	}

	class SkipTimer extends TickTimer {

		/**
		 * Set on the first tick and checked before each start attempt, so later start calls are
		 * skipped once ticking has begun.
		 */
		private volatile boolean hasTicked;

		public SkipTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public boolean isTicked() {
			return hasTicked;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			hasTicked = true;
		}

		@Override
		public void onFinish() {
			// Logged-in users go home. Logged-out users go to StartActivity on their first try and
			// home otherwise.
			Intent intent = UserShareHelper.isLoggedIn(WelcomeActivity.this) ? new Intent(WelcomeActivity.this, HomeActivity.class) : isFirstTry ? new Intent(WelcomeActivity.this, StartActivity.class) : new Intent(WelcomeActivity.this, HomeActivity.class);
			// No new screen opens when a HomeActivity is already tracked, but the splash still
			// finishes either way.
			if (null == MyApplication.getInstance().getActivity(HomeActivity.class.getName())) {
				startActivity(intent);
			}

			finish();
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		if (!skipTimer.isTicked()) {
			skipTimer.start();
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		if (!skipTimer.isTicked()) {
			skipTimer.start();
		}
	}

	@Override
	public void onBackPressed() {
		// Cleared so the onResume check no longer applies. The pending launch and the countdown
		// are then stopped, so neither opens a screen after the app exits.
		isNormalLaunch = false;
		MyApplication.getInstance().getHandler().removeCallbacks(startRunnable);
		skipTimer.cancel();
		MyApplication.getInstance().exitApp();
		finish();
	}

	/**
	 * Built when the activity object is constructed, before onCreate runs, so scheduleStart and
	 * onBackPressed always use the same instance.
	 */
	private final Runnable startRunnable = new LaunchRunnable(WelcomeActivity.this);

	/**
	 * Asks the server in the background whether the incoming QQ openid is bound, then routes the
	 * user on the UI thread, showing progress meanwhile.
	 */
	class BindInfoTask extends AsyncTask<Void, Void, Integer> {

		/**
		 * Raw code string from the reply's message object, set on the background thread.
		 */
		public String code = "";
		private PrefsHelper qqPrefs = null;

		public BindInfoTask() {
			qqPrefs = new PrefsHelper(WelcomeActivity.this, "sp_qq", MODE_PRIVATE);
		}

		@Override
		protected void onPreExecute() {
			showProgress();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Result codes are 1 for bound and 0 for not bound. -1 means a non-200 HTTP status,
			// and -2 means a missing message object or any exception.
			int networkStatus = -2;
			HttpPost http_post = new HttpPost("https://service.example/commInterface/v1/user/getBindInfo");
			http_post.addHeader("PhoneType", "2");
			http_post.addHeader("App", ImageUrls.version);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userType", 5);
				jsonObject.put("outerId", openId);
				// getBytes() encodes the body with the platform default charset.
				ByteArrayEntity bae = new ByteArrayEntity(jsonObject.toString().getBytes());
				http_post.setEntity(bae);
				HttpResponse httpResponse = httpClient.execute(http_post);
				int httpCode = httpResponse.getStatusLine().getStatusCode();// 返回码
				switch (httpCode) {
				case 200:
					String userInfo = EntityUtils.toString(httpResponse.getEntity());
					JSONObject json = new JSONObject(userInfo);
					JSONObject jsonMessage = json.optJSONObject("message");
					if (null != jsonMessage) {
						code = jsonMessage.getString("code");
						// For example, a message of {"code":"1"} gives 1, and any other code
						// string gives 0.
						networkStatus = code.equals("1") ? 1 : 0;
					} else {
						networkStatus = -2;
					}
					break;
				default:
					networkStatus = -1;
					break;
				}
			} catch (Exception e) {
				networkStatus = -2;
			} finally {
				// Runs in finally, so this one-off client's connections are released on every
				// path.
				httpClient.getConnectionManager().shutdown();
			}
			return networkStatus;
		}

		@Override
		protected void onPostExecute(final Integer flag) {
			dismissProgress();
			// For 0 (not bound), logged-out users go to third-party login with user_type 5.
			// Logged-in users see the connect dialog (type 2) when either openid is empty, and the
			// switch dialog (type 1) otherwise.
			switch (flag) {
			case 0:
				if (!UserShareHelper.isLoggedIn(WelcomeActivity.this)) {
					Intent intent = new Intent(WelcomeActivity.this, ThirdPartyLoginActivity.class);
					intent.putExtra("user_type", 5);
					startActivity(intent);
					WelcomeActivity.this.finish();
				} else {
					String cacheId = qqPrefs.getString("qq_openid", "");
					if (TextUtils.isEmpty(cacheId) || TextUtils.isEmpty(openId)) {
						showBindDialog(2);

					} else {
						showBindDialog(1);

					}
				}
				break;
			// For 1 (bound), logged-out users are logged in with the incoming QQ credentials.
			// Logged-in users whose cached openid equals the incoming one go straight home; a
			// mismatch or missing id shows the switch dialog.
			case 1:
				if (!UserShareHelper.isLoggedIn(WelcomeActivity.this)) {
					new ThirdPartyLoginHelper().login(WelcomeActivity.this, 5, openId, accessToken, accessTokenExpireTime);
				} else {
					String cacheId = qqPrefs.getString("qq_openid", "");
					if ((TextUtils.isEmpty(cacheId)) || (TextUtils.isEmpty(openId))) {
						showBindDialog(1);
					} else if (cacheId.equals(openId)) {
						Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
						startActivity(intent);
						WelcomeActivity.this.finish();
					} else {
						showBindDialog(1);
					}
				}
				break;
			// Both -1 and every other failure show a toast and continue to the home screen.
			case -1:
				MyApplication.getInstance().showToast("网络错误，请重试");
				Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
				startActivity(intent);
				WelcomeActivity.this.finish();
				break;
			default:
				MyApplication.getInstance().showToast("QQ健康连接失败，请重试");
				Intent intentDefault = new Intent(WelcomeActivity.this, HomeActivity.class);
				startActivity(intentDefault);
				WelcomeActivity.this.finish();
				break;
			}
			// Released after use, since each task instance runs only once.
			qqPrefs = null;
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showBindDialog(final int type) {
		// On API 11 and above the Holo dialog theme is used; older devices get the plain dialog
		// theme.
		final Dialog dialog = new Dialog(WelcomeActivity.this, Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(R.layout.dialog_delete, null);
		TextView text = (TextView) view.findViewById(R.id.delete_message);
		// Type 1 asks the user to switch to the QQ account currently signed in, and type 2 asks
		// them to connect QQ. Other values keep the layout's default texts.
		if (type == 1) {
			text.setText("你需要切换至手机QQ当前登录的帐号，才能在QQ健康看到数据哦～");
		} else if (type == 2) {
			text.setText("您需要连接QQ，才能在QQ健康看到数据哦～");
		}
		dialog.setContentView(view);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		if (type == 1) {
			ok.setText("切换");
		} else if (type == 2) {
			ok.setText("连接");
		}
		// The dialog and type are passed on, so the confirm handler can close the dialog and act
		// on the chosen case.
		ok.setOnClickListener(new WelcomeDialogClickListener(WelcomeActivity.this, dialog, type));
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new WelcomeCloseListener(WelcomeActivity.this, dialog));
		dialog.show();
	}

	/**
	 * Posts the incoming QQ credentials to the bind endpoint in the background and handles the
	 * reply on the UI thread, with progress shown while it runs.
	 */
	class BindAccountTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return postBoundAccount(params);
		}

		@Override
		protected void onPreExecute() {
			showProgress();
		}

		@Override
		protected void onPostExecute(final String result) {
			handleBindResult(result);
		}

		protected String postBoundAccount(Void... params) {

			// An empty string is the failure result. It is returned early when openId or
			// accessToken is empty, and stays empty when the request throws.
			String responseStr = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("userType", 5);
				if (TextUtils.isEmpty(openId)) {
					return responseStr;
				}
				jsonObject.put("outerId", openId);
				// The key is the MD5 of the openid joined with a constant suffix, uppercased with
				// the root locale so the result does not depend on the device language.
				String key = UserShareHelper.md5(openId + "YOUR_BIND_SALT");
				jsonObject.put("key", key.toUpperCase(Locale.ROOT));
				if (TextUtils.isEmpty(accessToken)) {
					return responseStr;
				}
				jsonObject.put("access_token", accessToken);
				jsonObject.put("expire_time", accessTokenExpireTime);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			HttpPost httppost = new HttpPost("https://service.example/commInterface/v1/user/bound");
			httppost.addHeader("PhoneType", "2");
			String appVersion = "";
			try {
				// If the package lookup fails, the AppVersion header is sent empty.
				appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			httppost.addHeader("AppVersion", appVersion);
			httppost.addHeader("App", ImageUrls.version);
			httppost.addHeader("AuthCode", UserShareHelper.getAuthCode(WelcomeActivity.this));
			StringEntity stringEntity;
			try {
				stringEntity = new StringEntity(jsonObject.toString());
				httppost.setEntity(stringEntity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				// Every exception here is only logged, which leaves responseStr empty.
				HttpResponse response = HttpClientFactory.createHttpClient().execute(httppost);
				responseStr = EntityUtils.toString(response.getEntity());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return responseStr;
		}

		protected void handleBindResult(final String result) {
			dismissProgress();

			try {
				// An empty result means no reply was obtained, so the user gets the failure toast
				// and is sent home.
				if (TextUtils.isEmpty(result)) {
					MyApplication.getInstance().showToast("QQ健康连接失败，请重试");
					Intent intentBind = new Intent(WelcomeActivity.this, HomeActivity.class);
					startActivity(intentBind);
					WelcomeActivity.this.finish();
				} else {
					JSONObject jResult = new JSONObject(result);
					String code = jResult.getString("code");
					// On code "0" the credentials are committed to "sp_qq" before login starts, so
					// a later BindInfoTask finds this openid cached.
					if (code.equals("0")) {

						PrefsHelper qqPrefs = new PrefsHelper(WelcomeActivity.this, "sp_qq", MODE_PRIVATE);
						qqPrefs.put("qq_openid", openId);
						qqPrefs.put("qq_token", accessToken);
						qqPrefs.put("qq_expire_time", accessTokenExpireTime);
						qqPrefs.commit();
						MyApplication.getInstance().showToast("QQ健康连接成功");
						new ThirdPartyLoginHelper().login(WelcomeActivity.this, 5, openId, accessToken, accessTokenExpireTime);
					} else {
						MyApplication.getInstance().showToast("QQ健康连接失败，请重试");
						Intent intentNotThird = new Intent(WelcomeActivity.this, HomeActivity.class);
						startActivity(intentNotThird);
						WelcomeActivity.this.finish();
					}
				}
			} catch (Exception e) {
				// Reached when the reply is not JSON or lacks "code", since getString throws then;
				// handled like a failed bind.
				MyApplication.getInstance().showToast("QQ健康连接失败，请重试");
				Intent intentException = new Intent(WelcomeActivity.this, HomeActivity.class);
				startActivity(intentException);
				WelcomeActivity.this.finish();
			}
		}
	}

}
