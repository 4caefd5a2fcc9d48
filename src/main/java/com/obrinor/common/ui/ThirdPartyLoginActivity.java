/*
 * Runs third-party sign-in for the user type given in the "user_type" extra: 2 uses the Sina Weibo
 * SSO handler, 5 the QQ Tencent API, and 3 starts the Tencent Weibo Authorize activity. Each SDK
 * reports back through onActivityResult, SinaAuthListener or the QQ listener, which fill the
 * shared uid, token and expiry fields and then reach finishAuthorization. That method uses
 * boundType to choose between a server login, a platform profile fetch followed by further
 * handling, binding to the signed-in account, or saving refreshed tokens and returning a
 * reauthorization result. The token fields must be filled before any JSON builder reads them.
 */
package com.obrinor.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obrinor.common.AppConfig2;
import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.Authorize;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginActivity extends Activity {

	private static final String TAG = ThirdPartyLoginActivity.class
			.getSimpleName();

	Context context;
	int userType;
	/**
	 * A value of 0 sends finishAuthorization to login, and 1 to binding a signed-in account. Any
	 * other value, including the 2 forced by the "is_bound" extra, takes the reauthorization path,
	 * which checks the saved identity.
	 */
	private int boundType;

	/**
	 * Sina uid read from the "sp_sina" preferences in startSinaLogin. It is an empty string when
	 * none is stored and is compared with the newly authorized uid.
	 */
	private String savedSinaUid;
	com.sina.weibo.sdk.auth.Oauth2AccessToken sinaAccessToken;
	/**
	 * QQ token expiry in seconds since the epoch, or 0 when the login response carried no
	 * expires_in.
	 */
	long qqExpireTime = 0;
	String userAlias, openId, qqAccessToken; // 腾讯微博授权需要，以及QQ三方登录的需要

	/**
	 * QQ openid already stored in "sp_qq", loaded in startLogin before the QQ login starts; it is
	 * empty if none is stored.
	 */
	private String savedQqOpenId;
	private String qqOpenId;

	private Tencent tencentApi;
	private com.sina.weibo.sdk.auth.sso.SsoHandler sinaSsoHandler;
	private com.sina.weibo.sdk.auth.AuthInfo sinaAuthInfo;
	private final IUiListener qqLoginListener = new ThirdPartyLoginListener(this);

	String sinaUid = null;
	String sinaToken = null;
	/**
	 * Sina expiry exactly as returned by the token's getExpiresTime, stored unchanged under
	 * "sina_expiring".
	 */
	long sinaExpireTime = 0;

	String tempNickname = null;
	String tempAvatarUrl = null;
	String tempUnionId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = ThirdPartyLoginActivity.this;

		setContentView(R.layout.activity_third_party_login);

		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra leaves userType at 0, which closes the activity further down.
			userType = intent.getIntExtra("user_type", 0);
			boundType = intent.getIntExtra("bound_type", 0);

			boolean isBound = intent.getBooleanExtra("is_bound", false);
			// The "is_bound" flag overrides any bound_type with 2.
			if (isBound) {
				boundType = 2;
			}

			//腾讯已登录的绑定
			if (boundType == 2
					&& UserShareHelper.isTencentWeiboBound(context)
					&& !UserShareHelper.isTencentWeiboTokenExpired(context)) {

				// With a bound, unexpired Tencent Weibo session, no authorization screen is shown:
				// the persisted open id goes straight to the server login, and the return skips
				// the userType check.
				openId = Util.getSharePersistent(context, "OPEN_ID");
				JSONObject params = buildBindingJson(userType);
				loginWithServer(params);
				return;

			} else {
				// Starts the SDK flow; its outcome arrives later through onActivityResult or the
				// SDK listeners.
				startLogin();
			}
		}
		// Only userType 0, from a missing extra or a missing intent, closes the activity at once;
		// other unknown types stay open with nothing started.
		if (userType == 0) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 111 passes the child's result code straight through and finishes, but the
		// userType branches below still run.
		if(111 == requestCode) {
			setResult(resultCode);
			finish();
		}

		/**
		 * 使用SSO授权必须添加如下代码
		 */
		if (2 == userType) {
			// Without a handler, as when startSinaLogin never ran, there is nothing to resume, so
			// the activity just closes.
			if (sinaSsoHandler != null) {
				sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			} else {
				finish();
			}
		} else if (5 == userType) {
			// A null data intent is ignored and the activity stays open; a false return from the
			// Tencent API closes it.
			if (null != tencentApi && data != null) {
				if (!tencentApi.onActivityResult(requestCode, resultCode, data)) {
					finish();
				}
			}
		} else if (3 == userType) {
			// For Tencent Weibo the data intent is not read; instead the open id and timing values
			// that the Authorize flow persisted are checked.
			openId = Util.getSharePersistent(context, "OPEN_ID");
			if (!TextUtils.isEmpty(openId)) {
				String authorizeTime =  Util.getSharePersistent(context, "AUTHORIZETIME");
				// Missing values become "0" so Long.valueOf can parse them; a missing expiry
				// therefore counts as expired.
				authorizeTime = TextUtils.isEmpty(authorizeTime) ? "0" : authorizeTime;
				String expiresIn =  Util.getSharePersistent(context, "EXPIRES_IN");
				expiresIn = TextUtils.isEmpty(expiresIn) ? "0" : expiresIn;
				long authorizeTimeL = Long.valueOf(authorizeTime);
				long expiresInL = Long.valueOf(expiresIn);

				// Times are compared in seconds. For example, an authorize time of 1000 plus an
				// expires-in of 600 gives 1600, so a current time of 1500 finishes authorization
				// while 1700 unregisters.
				long currentTime = (System.currentTimeMillis() / 1000);
				if (authorizeTimeL + expiresInL > currentTime) {
					finishAuthorization(3);
				} else {
					// On an expired or missing session the Tencent Weibo registration is cleared
					// and RESULT_OK is still returned; unregister failures are only logged.
					try {
						AuthHelper.unregister(context);
					} catch(Exception e) {
						e.printStackTrace();
					}
					setResult(Activity.RESULT_OK);
					finish();
				}
			} else {
				try {
					AuthHelper.unregister(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// tencentApi exists only after a QQ login has started, hence the null check.
		if(tencentApi != null) {
			tencentApi.releaseResource();
		}
		super.onDestroy();
	}

	private void startLogin() {
		if (3 == userType) {
			Intent intent = new Intent(context, Authorize.class);
			// Request code 2 is not checked in onActivityResult; the userType 3 branch handles the
			// result whatever its code.
			startActivityForResult(intent, 2);

		} else if (5 == userType) {

			// The stored openid is loaded first so handleQqLoginResult can reject a different
			// account when rebinding.
			SharedPreferences pref = context.getSharedPreferences("sp_qq", Context.MODE_PRIVATE);
			savedQqOpenId = pref.getString("qq_openid", "");
			tencentApi = Tencent.createInstance(AppConfig2.QQ_APP_ID, this);
			tencentApi.login(this, "all", qqLoginListener);

		} else if (2 == userType) {
			startSinaLogin();
		}
	}

	/**
	 * Called with the QQ login JSON. In bound mode, an openid that differs from the stored one
	 * ends the activity with a toast; otherwise the tokens are cached in fields and written to
	 * "sp_qq". This method does not itself call finishAuthorization.
	 */
	void handleQqLoginResult(JSONObject response) {

		qqOpenId = response.optString("openid");
		// An empty stored openid skips the check, so a first binding accepts any account.
		if (boundType == 2
				&& !TextUtils.isEmpty(savedQqOpenId)
				&& !savedQqOpenId.equalsIgnoreCase(qqOpenId)) {
			Toast.makeText(context, "请使用绑定的账号进行重新授权", Toast.LENGTH_LONG).show();
			finish();

		} else {

			qqAccessToken = response.optString("access_token");
			String refreshToken = response.optString("refresh_token");
			String expiresIn = response.optString("expires_in");

			PrefsHelper p = new PrefsHelper(context, "sp_qq", 0);
			try {
				p.put("qq_openid", qqOpenId);
				p.put("qq_token", qqAccessToken);
				p.put("qq_auth_time", System.currentTimeMillis() / 1000);
				p.put("qq_is_auth_invalid", false);

				// expires_in counts seconds from now. For example, a current time of
				// 1,700,000,000,000 ms and expires_in 7776000 give (1,700,000,000,000 +
				// 7,776,000,000) / 1000 = 1,707,776,000 seconds.
				if (!TextUtils.isEmpty(expiresIn)) {
					p.put("qq_expires_in", expiresIn);
					qqExpireTime = (System.currentTimeMillis() +
							Long.parseLong(expiresIn) * 1000) / 1000;
					p.put("qq_expire_time", qqExpireTime);
				} else {
					qqExpireTime = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				p.commit();
			}
		}
	}

	/**
	 * The parameter shadows the userType field. The bound branch passes the parameter on, but
	 * fetchUserInfo and fetchPlatformUserInfo still branch on the field.
	 */
	void finishAuthorization(int userType) {
		// With boundType 0, Sina and QQ fetch the platform profile first, while Tencent Weibo logs
		// in directly with its open id.
		if (boundType == 0) {
			if(2 == userType){
				JSONObject params = buildBindingJson(2);
				fetchPlatformUserInfo(params);
			} else if(3 == userType) {
				JSONObject params = buildBindingJson(3);
				loginWithServer(params);
			} else if(5 == userType) {
				JSONObject params = buildBindingJson(5);
				fetchPlatformUserInfo(params);
			}

		} else if (boundType == 1 && UserShareHelper.isLoggedIn(context)) {
			// Binding requires a signed-in account; without one, boundType 1 falls through to the
			// reauthorization branch below.
			JSONObject params = buildValidatedJson(userType);
			fetchUserInfo(params);
		} else {

			// On reauthorization, tokens are saved only when the new identity matches the stored
			// one, yet the activity returns RESULT_OK with the REAUTHORIZATION extra either way.
			if(userType == 2) {
				if (savedSinaUid.equalsIgnoreCase(sinaUid)) {
					SharedPreferences preferences = context.getSharedPreferences("sp_sina", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("sina_uid", sinaUid);
					editor.putString("STRING_SINA_TOKEN", sinaToken);
					editor.putLong("sina_expiring", sinaExpireTime);
					// Unlike the QQ auth time, this value is in milliseconds.
					editor.putLong("sina_auth_time", System.currentTimeMillis());
					editor.putString("sina_refresh_token", sinaAccessToken.getRefreshToken());
					editor.commit();
				}

			} else if (userType == 5) {
				if(savedQqOpenId.equalsIgnoreCase(qqOpenId)){
					SharedPreferences preferences = context.getSharedPreferences("sp_qq", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("qq_openid", qqOpenId);
					editor.putString("qq_token", qqAccessToken);
					editor.putLong("qq_expire_time", qqExpireTime);
					editor.commit();
				}
			}

			Intent intent = new Intent();
			intent.putExtra("REAUTHORIZATION","reauthorization");
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
	}

	private void startSinaLogin() {
		SharedPreferences pref = context.getSharedPreferences("sp_sina", Context.MODE_PRIVATE);
		// The stored uid is loaded before authorizing so SinaAuthListener can compare against it.
		savedSinaUid = pref.getString("sina_uid", "");
		sinaAuthInfo = new com.sina.weibo.sdk.auth.AuthInfo(this, AppConfig2.SINA_APP_KEY, AppConfig2.SINA_REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// The handler is kept in a field because onActivityResult must forward SSO results to it.
		sinaSsoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(ThirdPartyLoginActivity.this,sinaAuthInfo);
		sinaSsoHandler.authorize(new SinaAuthListener());
	}

	/**
	 * Builds the request body from fields already filled by authorization. Sina sends its uid plus
	 * a key that is the uppercase MD5 of the uid with a constant suffix; QQ sends its openid,
	 * token, expiry and a key built the same way from the openid; Tencent Weibo sends only its
	 * open id. Other types get just userType, and JSON errors are logged while the partial object
	 * is returned.
	 */
	private JSONObject buildBindingJson(int userType) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("userType", userType);
			if (2 == userType) {
				ret.put("key",UserShareHelper.md5(sinaUid + "YOUR_KEY_SALT").toUpperCase());
				ret.put("outerId", sinaUid);
			} else if (5 == userType) {
				ret.put("outerId",qqOpenId);
				ret.put("accessToken",qqAccessToken);
				ret.put("expireTime",qqExpireTime);
				ret.put("key",
						UserShareHelper.md5(qqOpenId + "YOUR_KEY_SALT" ).toUpperCase());
			} else if (3 == userType) {
				ret.put("outerId", openId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Builds the JSON for binding a signed-in account and returns null as soon as a required uid
	 * or token is empty. Sina uses the keys access_token and expire_time, where QQ uses camel-case
	 * keys. Types other than 2 and 5 get only userType.
	 */
	private JSONObject buildValidatedJson(int userType) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("userType", userType);

			switch (userType) {
				case 2:
					if (TextUtils.isEmpty(sinaUid))
						return null;
					ret.put("outerId", sinaUid);
					if (TextUtils.isEmpty(sinaToken))
						return null;
					ret.put("access_token", sinaToken);
					ret.put("expire_time",sinaExpireTime);
					ret.put("key",UserShareHelper.md5(sinaUid + "YOUR_KEY_SALT").toUpperCase());
					break;
				case 5:
					if (TextUtils.isEmpty(qqOpenId))
						return null;
					ret.put("outerId",qqOpenId);
					if (TextUtils.isEmpty(qqAccessToken))
						return null;
					ret.put("accessToken",qqAccessToken);
					ret.put("expireTime",qqExpireTime);
					ret.put("key",UserShareHelper.md5(qqOpenId + "YOUR_KEY_SALT").toUpperCase());
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 腾讯微博先获取用户信息, 其余直接绑定
	 */
	private void fetchUserInfo(JSONObject params) {
		// The access token and open id come from the values the Tencent SDK persisted, not from
		// fields, and params travel with the handler for later use.
		if (3 == userType) {
			StringBuilder url = new StringBuilder();
			url.append("http://open.t.qq.com/api/user/info?format=json");
			url.append("&oauth_consumer_key=").append(AppConfig2.TENCENT_WEIBO_APP_KEY);
			url.append("&access_token=").append(Util.getSharePersistent(context, "ACCESS_TOKEN"));
			url.append("&openid=").append(Util.getSharePersistent(context, "OPEN_ID"));
			url.append("&oauth_version=2.a&scope=all");

			HttpClient2.get(url.toString())
					.execute(new TencentWeiboUserHandler(this
							, this
							, String.class
							, params));

		} else {
			bindAccount(params);
		}
	}

	/**
	 * Posts the JSON as the request body; BindResultHandler receives the reply as a String.
	 */
	void bindAccount(JSONObject params) {
		String url = "https://api.fitness-app.example/v3/user/bound";
		HttpClient2.post(url).body(params.toString())
				.execute(new BindResultHandler(this
						, this
						, String.class));
	}

	/**
	 * Requests the QQ or Sina profile with the current tokens and a 3000 ms timeout, handing the
	 * prepared params to the handler; any other field type sends nothing.
	 */
	private void fetchPlatformUserInfo(JSONObject params) {
		if (5 == userType) {
			StringBuilder qUrl = new StringBuilder();
			qUrl.append("https://graph.qq.com/user/get_user_info?access_token=");
			qUrl.append(qqAccessToken).append("&oauth_consumer_key=");
			qUrl.append(AppConfig2.QQ_APP_ID).append("&openid=");
			qUrl.append(qqOpenId).append("&format=json");

			HttpClient2.get(qUrl.toString())
				.timeout(3000L)
				.execute(new QqUserInfoHandler(this, params));

		} else if (2 == userType) {
			StringBuilder sinaUrl = new StringBuilder();
			sinaUrl.append("https://api.weibo.com/2/users/show.json?access_token=");
			sinaUrl.append(sinaToken).append("&uid=").append(sinaUid);

			HttpClient2.get(sinaUrl.toString())
					.timeout(3000L).execute(new SinaUserInfoHandler(this, params));
		}
	}

	/**
	 * Posts the prepared JSON to the login endpoint; LoginResponseHandler parses the reply as a
	 * JSONObject.
	 */
	final void loginWithServer(JSONObject params) {
		String url = "https://api.fitness-app.example/v3/user/login";
		HttpClient2.post(url).body(params.toString())
				.execute(new LoginResponseHandler(this
						, this
						, JSONObject.class));
	}

	/**
	 * Posts the QQ token and openid to the access endpoint off the main thread; params[0] is the
	 * user name and params[1] the auth code sent as a header.
	 */
	class QqAccessTask extends AsyncTask<String, Integer, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return postQqAccess(params);
		}

		protected JSONObject postQqAccess(String... params) {
			String uname =	params[0];
			String authCode = params[1];
			HttpPost httpPost = new HttpPost("https://fitness-app.example/commInterface/v1/user/qqaccess");
			httpPost.addHeader("PhoneType", "2");
			String appVersion = "";
			try {
				// If the package lookup fails, the AppVersion header is sent as an empty string.
				appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			httpPost.addHeader("AppVersion", appVersion);
			httpPost.addHeader("App", ImageUrls.version);
			httpPost.addHeader("AuthCode", authCode);

			JSONObject requestObject = new JSONObject();
			try {
				requestObject.put("uname", uname);
				// Without an access token or an openid, no request is made and null is returned.
				if (!TextUtils.isEmpty(qqAccessToken)) {
					requestObject.put("access_token", qqAccessToken);
				} else {
					return null;
				}

				if (!TextUtils.isEmpty(qqOpenId)) {
					requestObject.put("openid", qqOpenId);
				} else {
					return null;
				}
				requestObject.put("expire_time", qqExpireTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpClient httpClient = new DefaultHttpClient();
			try {
				byte[] myByte = requestObject.toString().getBytes("UTF-8");
				ByteArrayEntity entity = new ByteArrayEntity(myByte);
				httpPost.setEntity(entity);
				HttpResponse response;

				response = httpClient.execute(httpPost);
				HttpEntity respEntity = response.getEntity();

				String responseStr = EntityUtils.toString(respEntity, "UTF-8");
				JSONObject responseObj = new JSONObject(responseStr);
				responseObj.getInt("code");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// The client's connections are shut down whether or not the request succeeded.
				httpClient.getConnectionManager().shutdown();
			}

			return null;
		}
	}

	/**
	 * Receives the Sina SSO outcome. A valid token is persisted and cached, then
	 * finishAuthorization(2) runs unless a rebind comes from a different uid.
	 */
	private class SinaAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {

		@Override
		public void onComplete(Bundle bundle) {
			sinaAccessToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(bundle);
			// An invalid session shows a toast with the returned code, if there is one, and leaves
			// the activity open.
			if (sinaAccessToken.isSessionValid()) {
				com.sina.weibo.sdk.auth.AccessTokenKeeper.writeAccessToken(ThirdPartyLoginActivity.this, sinaAccessToken);

				sinaUid = sinaAccessToken.getUid();
				// Same account check as for QQ: only a non-empty stored uid that differs cancels
				// the flow.
				if(boundType == 2
						&& !TextUtils.isEmpty(savedSinaUid)
						&& !savedSinaUid.equalsIgnoreCase(sinaUid)){
					Toast.makeText(context, "请使用绑定的账号进行重新授权", Toast.LENGTH_LONG).show();
					setResult(Activity.RESULT_CANCELED);
					finish();
				} else {
					sinaToken = sinaAccessToken.getToken();
					sinaExpireTime = sinaAccessToken.getExpiresTime();
					finishAuthorization(2);
				}
			} else {
				String code = bundle.getString("code");
				String message = "";
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(ThirdPartyLoginActivity.this, message, Toast.LENGTH_LONG)
						.show();
			}

		}

		@Override
		public void onCancel() {
			// Finishes without setting a result, so the caller receives RESULT_CANCELED unless a
			// result was set earlier.
			finish();
		}

		@Override
		public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
			// SDK errors show a failure toast and close the activity.
			Toast.makeText(context,
					getResources().getString(R.string.login_failed_notice),
					Toast.LENGTH_LONG).show();
			finish();
		}

	}
}
