/*
 * Runs a push-privacy request in the background. doInBackground posts either an info query or an
 * update carrying all seven local flags, and onPostExecute parses the JSON reply on the main
 * thread. Flags live in the push_message_setting preferences as booleans, where true means the
 * notification is on; the server expresses that as isPrivacy 0. An info reply with code 0
 * overwrites the local flags, while an update reads them, so the flags must be saved before an
 * update task starts.
 */
package com.obrinor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询或修改push消息的隐私设置，设置保存在 "push_message_setting" 中
 */
public class PrivacySettingTask extends AsyncTask<String, Void, String> {

	private Context context;
	private SharedPreferences mPrefs;
	/**
	 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
	 */
	private String type;

	public PrivacySettingTask(Context context) {
		this.context = context;
		// Always null for a new instance, so each task opens the preferences in its constructor.
		if (mPrefs == null) {
			mPrefs = context.getSharedPreferences("push_message_setting", Context.MODE_PRIVATE);
		}
	}

	/**
	 * @param params params[0] 为操作类型: info 或 update
	 */
	@Override
	protected String doInBackground(String... params) {
		// Only params[0] is read. Values other than info and update are sent as op but trigger no
		// local saving.
		type = params[0];
		return postPrivacy(context, type);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			JSONObject json;
			// An empty result from a failed request makes this throw, and the catch below swallows
			// it, leaving the preferences unchanged.
			json = new JSONObject(result);
			String code = json.getString("code");
			String resultString = json.getString("result");
			// Flags are saved only for an info query answered with code 0; an update reply is only
			// logged.
			if (type.equalsIgnoreCase("info") && code.equalsIgnoreCase("0")) {
				JSONArray jsonArray = json.getJSONArray("message");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					int objType = obj.getInt("type");
					int isPrivavy = obj.getInt("isPrivacy");
					savePrivacySetting(objType, isPrivavy);
				}
			}
			LogUtils.log("Settingcode" + code + "====" + "result"
					+ resultString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void savePrivacySetting(int which, int isPrivacy) {
		/*
		 * 本地对应的key值如下 1-friend_request 2-get_support 3-private_letter 4-commont
		 * 5-invite 6-circle_request 7-disturb_mode
		 */
		String key = "";

		SharedPreferences.Editor edit = mPrefs.edit();
		switch (which) {
		case 1:
			key = "friend_request";
			// Inverts the server value: isPrivacy 0 stores true and any other value stores false.
			// For example, type 3 with isPrivacy 1 sets private_letter to false.
			boolean friendRequestOn = (isPrivacy == 0) ? true : false;
			edit.putBoolean(key, friendRequestOn);
			break;
		case 2:
			key = "get_support";
			boolean getSupportOn = (isPrivacy == 0) ? true : false;
			edit.putBoolean(key, getSupportOn);
			break;
		case 3:
			key = "private_letter";
			boolean privateLetterOn = (isPrivacy == 0) ? true : false;
			edit.putBoolean(key, privateLetterOn);
			break;
		case 4:
			key = "commont";
			boolean commentOn = (isPrivacy == 0) ? true : false;
			edit.putBoolean(key, commentOn);
			break;
		case 5:
			key = "invite";
			boolean inviteOn = (isPrivacy == 0) ? true : false;
			edit.putBoolean(key, inviteOn);
			break;
		case 6:
			key = "circle_request";
			boolean circleRequestOn = (isPrivacy == 0) ? true : false;
			edit.putBoolean(key, circleRequestOn);
			break;
		case 7:
			key = "disturb_mode";
			boolean myflag = (isPrivacy == 0) ? true : false;
			edit.putBoolean(key, myflag);
			break;
		}

		// commit writes synchronously on the main thread. It runs even for an unknown type, in
		// which case nothing was put and the preferences stay as they were.
		edit.commit();
	}

	private String postPrivacy(Context context, String type) {
		HttpPost request = new HttpPost("https://service.example/commInterface/v1/user/pushPrivacy");
		request.addHeader("PhoneType", "2");
		request.addHeader("AppVersion", DeviceInfo.getInstance(context).getAppVersion());
		request.addHeader("App", ImageUrls.version);
		request.addHeader("AuthCode", UserShareHelper.getAuthCode(context));
		request.addHeader("Content-Type", "application/json; charset=utf-8");

		StringEntity mEntity = null;
		JSONObject jsonParam = new JSONObject();
		try {
			jsonParam.put("op", type);
			if (type.equalsIgnoreCase("update")) {
				JSONArray array = new JSONArray();
				JSONObject friendRequestJson = new JSONObject();
				friendRequestJson.put("type", 1);
				// Each flag defaults to true when unset and maps back to isPrivacy with true as 0,
				// the reverse of savePrivacySetting, so values stored from an info reply are sent
				// back unchanged.
				friendRequestJson.put("isPrivacy", mPrefs.getBoolean("friend_request", true) ? 0 : 1);
				array.put(friendRequestJson);
				JSONObject getSupportJson = new JSONObject();
				getSupportJson.put("type", 2);
				getSupportJson.put("isPrivacy", mPrefs.getBoolean("get_support", true) ? 0 : 1);
				array.put(getSupportJson);
				JSONObject privateLetterJson = new JSONObject();
				privateLetterJson.put("type", 3);
				privateLetterJson.put("isPrivacy", mPrefs.getBoolean("private_letter", true) ? 0 : 1);
				array.put(privateLetterJson);
				JSONObject commentJson = new JSONObject();
				commentJson.put("type", 4);
				commentJson.put("isPrivacy", mPrefs.getBoolean("commont", true) ? 0 : 1);
				array.put(commentJson);
				JSONObject inviteJson = new JSONObject();
				inviteJson.put("type", 5);
				inviteJson.put("isPrivacy", mPrefs.getBoolean("invite",true) ? 0 : 1);
				array.put(inviteJson);
				JSONObject circleRequestJson = new JSONObject();
				circleRequestJson.put("type", 6);
				circleRequestJson.put("isPrivacy", mPrefs.getBoolean("circle_request", true) ? 0 : 1);
				array.put(circleRequestJson);
				JSONObject disturbModeJson = new JSONObject();
				disturbModeJson.put("type", 7);
				disturbModeJson.put("isPrivacy", mPrefs.getBoolean("disturb_mode", true) ? 0:1);
				array.put(disturbModeJson);
				jsonParam.put("privacyArray", array);
				LogUtils.log("参数:"+jsonParam.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			mEntity = new StringEntity(jsonParam.toString(), "utf-8");
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
			// An empty string gives onPostExecute nothing usable: its JSON parsing fails and is
			// ignored.
			return "";
		}

		request.setEntity(mEntity);
		String result = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(request);
			result = EntityUtils.toString(response.getEntity());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// A new client is created for each request, and its connection manager is shut down
			// whether or not the call succeeded.
			httpClient.getConnectionManager().shutdown();
		}

		return result;
	}

}
