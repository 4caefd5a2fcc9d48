/*
 * Signs a user in with a third-party account and routes the app by the outcome. login stores the
 * account details in fields that the inner AsyncTasks read later, then posts a login request in
 * the background. Code 0 saves the returned profile and bound accounts and opens HomeActivity.
 * Code 8 switches to registration, which fetches the QQ profile, registers, saves the profile and
 * returns to LoginActivity. Any other outcome reports failure and returns to StartActivity.
 * Network and parsing run in doInBackground, while preferences and navigation run in onPostExecute
 * on the main thread.
 */
package com.obrinor.gps.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obrinor.common.AppConfig2;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.listener.StateDispatcher;
import com.obrinor.common.utils.HttpClientFactory;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.RegisterTask;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.StartActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.tencent.weibo.sdk.android.api.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginHelper {
	/**
	 * Only login assigns these five fields, and every inner task reads them, so login must run
	 * before any task starts.
	 */
	private Context context;
	private int userType;
	private String openId;
	private String accessToken;
	private long expireTime;

	/**
	 * The payload is always built for type 5, whatever userType is passed; the stored userType
	 * drives the StateDispatcher calls and the registration payload.
	 */
	public void login(Context context, int userType, String openId, String accessToken, long expireTime) {
		this.userType = userType;
		this.context = context;
		this.openId = openId;
		this.accessToken = accessToken;
		this.expireTime = expireTime;
		new LoginTask().execute(buildLoginJson(5));
	}

	private class LoginTask extends AsyncTask<JSONObject, Void, JSONObject> {
		/**
		 * Taken from the first execute argument; only params[0] is sent.
		 */
		private JSONObject loginPayload;

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			return postLogin(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onLoginResult(result);
		}

		protected JSONObject postLogin(JSONObject... loginParams) {
			loginPayload = loginParams[0];
			HttpPost httpPost = new HttpPost("https://api.example/commInterface/v1/user/login");
			httpPost.addHeader("PhoneType", "2");
			// versionName stays empty if the package lookup fails, and the AppVersion header is
			// still sent with that empty value.
			String versionName = "";
			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			httpPost.addHeader("AppVersion", versionName);
			httpPost.addHeader("App", ImageUrls.version);
			JSONObject returnObject = null;

			// Any failure, from building the entity to a non-JSON body, leaves returnObject null,
			// which onLoginResult treats as a failed login.
			try {
				httpPost.setEntity(new StringEntity(loginPayload.toString()));
				HttpResponse response;
				HttpClient client = HttpClientFactory.createHttpClient();
				response = client.execute(httpPost);
				String responseBody = EntityUtils.toString(response.getEntity());
				// 从返回结果中读取response.
				returnObject = new JSONObject(responseBody);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnObject;
		}

		protected void onLoginResult(JSONObject jsonResult) {
			boolean isSucceed = true;
			// A null result or one without a code field goes straight to the failure path.
			if (jsonResult == null || !jsonResult.has("code")) {
				isSucceed = false;
			}else {

				if (jsonResult.has("code")) {// 错误代码
					// Code 0 counts as success only when message is present; without it isSucceed
					// is set to false below.
					if (jsonResult.optInt("code") == 0) {
						String authCode = "";
						String uName = "0";
						int sex = 0;
						String headPic = "";
						String nickName = "";
						// Defaults apply when message lacks a field: height 170, weight 60,
						// background 2. areaid, showscope and email are assigned only inside the
						// message branch, which is also the only place they are read.
						int height = 170, weight = 60, bgid = 2, areaid, showscope;
						String email;
						JSONArray bound;
						JSONObject message = jsonResult.optJSONObject("message");
						if (message != null) {
							authCode = message.optString("authCode", "");
							uName = message.optString("uName", "0");
							sex = message.optInt("sex");
							headPic = message.optString("headPic");
							nickName = message.optString("nickName", "");
							height = message.optInt("height", 170);
							weight = message.optInt("weight", 60);
							bgid = message.optInt("backgroundid", 2);
							areaid = message.optInt("areaid");
							showscope = message.optInt("showscope");
							bound = message.optJSONArray("bound");
							email = message.optString("email", "");
							if (bound != null) {
								for(int i =0; i<bound.length(); i++){
									JSONObject jBound = bound.optJSONObject(i);
									if(jBound!=null && jBound.has("userType")){
										// userType arrives as a string and is parsed to pick the
										// preferences file that receives the outer id; types other
										// than 2, 3, 5 and 6 are skipped.
										int type = Integer.parseInt(jBound.optString("userType"));
										String openid = bound.optJSONObject(i)
												.optString("outerId");
										String unionId = bound.optJSONObject(i)
												.optString("unionId");
										switch (type) {
										case 2:// 新浪微博
											PrefsHelper prefsSina = new PrefsHelper(context, "sp_sina", 0);
											prefsSina.putAndCommit("sina_uid", openid);
											break;
										case 3:// 腾讯微博
											PrefsHelper prefsTencentWeibo = new PrefsHelper(context, "sp_tencent_weibo", 0);
											prefsTencentWeibo.putAndCommit("tencent_weibo_openid", openid);
											Util.saveSharePersistent(context, "OPEN_ID", openid);
											break;					
										case 5:// QQ
											PrefsHelper prefsQQ = new PrefsHelper(context, "sp_qq", 0);
											// The QQ entry stores the server's outer id but the
											// token and expiry passed to login, commits once, then
											// starts the QQ access call with this login's uName
											// and authCode.
											prefsQQ.put("qq_openid", openid);
											prefsQQ.put("qq_token", accessToken);
											prefsQQ.put("qq_expire_time", expireTime);
											prefsQQ.commit();
											new QqAccessTask().execute(uName, authCode);
											break;
										case 6:// Weixin
											PrefsHelper prefsWeixin = new PrefsHelper(context, "sp_wx", 0);
											prefsWeixin.put("wx_openid", openid);
											prefsWeixin.put("wx_unionid", unionId);
											prefsWeixin.commit();
											break;
										}
									}
								}
							}

							//保存用户信息
							SharedPreferences settings = context
									.getSharedPreferences("user_info", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = settings.edit();
							editor.putString("authCode", authCode);
							editor.putString("uName", uName);
							editor.putInt("sex", sex);
							editor.putString("headPic", headPic);
							editor.putString("nickName", nickName);
							editor.putInt("height", height);
							editor.putInt("weight", weight);
							editor.putInt("areaid", areaid);
							editor.putInt("backgroundid", bgid);
							editor.putInt("showscope", showscope);
							editor.putString("email", email);
							editor.commit();
							// A previously saved jpush_id is reused, or "0" if none exists, and
							// registered together with the new uName.
							String jpush_id = settings
									.getString("jpush_id", "0");
							
							new RegisterTask(context).execute(jpush_id, uName);

						} else {
							isSucceed = false;
						}
					}
					else
					{
						// optString turns a numeric 8 into "8", so this matches whether the server
						// sends a number or a string. Returning here skips the toast and
						// navigation below, because QqRegisterTask handles its own.
						if(jsonResult.optString("code").equals("8"))
						{
							new QqRegisterTask().execute();
							return;
						}
						else
						{
							isSucceed = false;
						}
					}
				}
			}
			// Navigation happens only for an Activity context; with any other context the pause
			// signal and the toast are the only effects.
			if (!isSucceed) {
				StateDispatcher.getInstance().notifyPause(userType);
				MyApplication.getInstance().showToast(
						context.getResources().getString(
								R.string.login_failed));
				if (context instanceof Activity) {
					Intent intent = new Intent(context, StartActivity.class);
					context.startActivity(intent);
					((BaseActivity) context).dismissProgress();
					((Activity) context).finish();
				}
			}
			else
			{
				if (context instanceof Activity) {
					((BaseActivity) context).dismissProgress();
					Intent intent = new Intent(context, HomeActivity.class);
					context.startActivity(intent);
					((Activity) context).finish();
				}
			}
		}
	}

	/**
	 * For type 5 the key is the uppercased md5 of openId joined to a fixed salt, sent together
	 * with the token and expiry; name and passwd are always empty. A JSON error leaves a partly
	 * filled object, which is still returned.
	 */
	private JSONObject buildLoginJson(int userType) {
		JSONObject jsonLogin = new JSONObject();
		try {
			jsonLogin.put("userType", userType);
			jsonLogin.put("name", "");
			jsonLogin.put("passwd", "");
			if (5 == userType) {
				jsonLogin.put("outerId", openId);

				String keySalt = "KEY_SALT_PLACEHOLDER";
				String key = UserShareHelper.md5(openId + keySalt);
				key = key.toUpperCase(Locale.ROOT);

				jsonLogin.put("key", key);
				jsonLogin.put("expire_time", expireTime);
				jsonLogin.put("access_token", accessToken);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonLogin;
	}

	/**
	 * Posts uname, token, openid and expiry with an AuthCode header and yields the server's
	 * response code as text.
	 */
	private class QqAccessTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return postQqAccess(params);
		}

		@Override
		protected void onPostExecute(String result) {
			onAccessResult(result);
		}

		protected String postQqAccess(String... paramsAuth) {
			String uname = paramsAuth[0];
			String authCode = paramsAuth[1];

			String versionName = "";
			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {

			}
		  HttpPost httpPost = new HttpPost("https://api.example/commInterface/v1/user/qqaccess");
			httpPost.addHeader("PhoneType", "2");
			httpPost.addHeader("AppVersion", versionName);
			httpPost.addHeader("App", ImageUrls.version);
			httpPost.addHeader("AuthCode", authCode);

			String responseBody = "";
			JSONObject params = new JSONObject();
			try {
				params.put("uname", uname);
				// Returns an empty string, not a code, when the token or openid is missing, before
				// any request is made.
				if (TextUtils.isEmpty(accessToken))
					return responseBody;
				params.put("access_token", accessToken);
				if (TextUtils.isEmpty(openId))
					return responseBody;
				params.put("openid", openId);
				params.put("expire_time", expireTime);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Stays -1 when the request or parsing fails, so the task then yields "-1".
			int returnCode = -1;
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				byte[] bodyBytes = params.toString().getBytes("UTF-8");
				HttpEntity entityRequest = new ByteArrayEntity(bodyBytes);
				httpPost.setEntity(entityRequest);
				HttpResponse response = client.execute(httpPost);
				responseBody = EntityUtils.toString(response.getEntity(),
						"UTF-8");
				JSONObject resultJosn = new JSONObject(responseBody);
				returnCode = resultJosn.getInt("code");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Shuts down this task's own DefaultHttpClient whether or not the call succeeded.
				client.getConnectionManager().shutdown();
			}
			return String.valueOf(returnCode);
		}

		protected void onAccessResult(String result) {
		}
	}

	/**
	 * Fetches the QQ profile, then registers the account with it. The profile fields are filled on
	 * the background thread and read by buildRegisterJson within the same doInBackground call.
	 */
	private class QqRegisterTask extends AsyncTask<Void, Void, JSONObject> {
		private String figureUrl;
		private String nickName;
		private String gender;
		private String sexCode;

		@Override
		protected JSONObject doInBackground(Void... params) {
			return fetchQqUserInfo(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onRegisterResult(result);
		}

		protected JSONObject fetchQqUserInfo(Void... params) {
			HttpClient clientQQuser = HttpClientFactory.createHttpClient();
			HttpGet httpGet = new HttpGet("https://graph.qq.com/user/get_user_info?"
					+ "access_token="
					+ accessToken
					+ "&oauth_consumer_key="
					+ AppConfig2.QQ_APP_ID + "&openid=" + openId + "&format=json");
			try {
				HttpResponse response = clientQQuser.execute(httpGet);
				JSONObject qqResultJson = new JSONObject(
						EntityUtils.toString(response
								.getEntity()));
				figureUrl = qqResultJson.getString("figureurl_1");
				nickName = qqResultJson.getString("nickname");
				gender = qqResultJson.getString("gender");
				// Only the exact strings 男 and 女 map to "1" and "2"; any other gender leaves
				// sexCode null, which is later sent as "0".
				if (gender.equals("男"))
					sexCode = "1";
				else if (gender.equals("女"))
					sexCode = "2";
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A failed profile fetch does not stop registration; missing fields fall back to empty
			// strings and sex "0" in buildRegisterJson.
			JSONObject returnObject = null;
			HttpPost httpPost = new HttpPost("https://api.example/commInterface/v1/user/register");
			httpPost.addHeader("PhoneType", "2");

			String versionName = "";

			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {

			}
			httpPost.addHeader("AppVersion", versionName);
			httpPost.addHeader("App", ImageUrls.version);
			try {
				byte[] bodyBytes = buildRegisterJson().toString()
						.getBytes("UTF-8");
				HttpEntity entityRegisterRequest = new ByteArrayEntity(
						bodyBytes);
				
				httpPost.setEntity(entityRegisterRequest);
				HttpClient httpClient = HttpClientFactory.createHttpClient();
				
				HttpResponse response = httpClient.execute(httpPost);
				String responseBody = EntityUtils.toString(
						response.getEntity(), "UTF-8");
				returnObject = new JSONObject(responseBody);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return returnObject;
		}

		private JSONObject buildRegisterJson() throws JSONException {

			JSONObject jsonRegister = new JSONObject();
			jsonRegister.put("userType", userType);
			if (5 == userType) {
				jsonRegister.put("outerId", openId);
				jsonRegister.put("expire_time", expireTime);
				jsonRegister.put("access_token", accessToken);
				String keySalt = "KEY_SALT_PLACEHOLDER";
				String key = UserShareHelper.md5(openId + keySalt);
				key = key.toUpperCase(Locale.ROOT);
				jsonRegister.put("key", key);
			}
			// Defaults cover a fetch that failed partway: for example, if reading gender throws,
			// figureUrl and nickName keep their fetched values and sexCode becomes "0".
			if (nickName == null)
				nickName = "";
			if (figureUrl == null)
				figureUrl = "";
			if (sexCode == null)
				sexCode = "0";
			// The QQ nickname is sent both as outerName and as nickName.
			jsonRegister.put("outerName", nickName);

			jsonRegister.put("sex", sexCode);
			jsonRegister.put("logoUrl", figureUrl);
			jsonRegister.put("nickName", nickName);
			return jsonRegister;
		}

		/**
		 * Code 0 saves the profile, starts the access call and signals stop for userType; a null
		 * result, another code or any exception signals resume instead.
		 */
		protected void onRegisterResult(JSONObject jsonResult) {
			try {
				if (jsonResult != null) {
					if (jsonResult.getInt("code") == 0) {
						JSONObject message = jsonResult
								.getJSONObject("message");
						String authCode = message.getString("authCode");
						String uName = message.getString("uName");
						int sex = message.getInt("sex");
						String headPic = message.getString("headPic");
						String nickName = message.getString("nickName");

						MyApplication
								.getInstance()
								.showToast(
										context.getResources()
												.getString(
														R.string.registing_succeed));

						SharedPreferences settings = context
								.getSharedPreferences("user_info", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("authCode", authCode);
						editor.putString("uName", uName);
						editor.putInt("sex", sex);
						editor.putString("headPic", headPic);
						editor.putString("nickName", nickName);
						editor.commit();

						new QqAccessTask().execute(uName, authCode
						);

						StateDispatcher.getInstance().notifyStop(userType);
					} else {
						StateDispatcher.getInstance().notifyResume(userType);
					}
				} else {
					StateDispatcher.getInstance().notifyResume(userType);
				}

			} catch (Exception e) {
				StateDispatcher.getInstance().notifyResume(userType);
			} finally {
				// In every case the flow ends on LoginActivity when the context is an Activity,
				// after progress is dismissed.
				if (context instanceof Activity) {
					((BaseActivity) context).dismissProgress();
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
					((Activity) context).finish();
				}
			}
		}

	}

}
