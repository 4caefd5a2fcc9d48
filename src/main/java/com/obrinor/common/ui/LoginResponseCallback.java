/*
 * Handles the login reply. On success it copies the user profile and any bound third-party
 * accounts into SharedPreferences, signals StateDispatcher, picks where the app goes next and
 * registers the stored push id. Each failure path, whether a null reply, a non-zero code or an
 * exception while parsing, calls notifyPause(1) and shows a toast. The owning LoginFragment
 * supplies the context and the LoginActivity it runs in.
 */
package com.obrinor.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import okhttp3.Response;
import okhttp3.Call;

import com.obrinor.common.net.callback.DialogResponseCallback;
import com.obrinor.common.ui.listener.StateDispatcher;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.StartActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.settings.UserInfoSettingActivity;
import com.tencent.weibo.sdk.android.api.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

class LoginResponseCallback extends DialogResponseCallback<JSONObject> {

	final LoginFragment owner;

	LoginResponseCallback(LoginFragment owner, Activity activity,
			Class<JSONObject> clazz) {
		super(activity, clazz);
		this.owner = owner;
	}

	@Override
	public void onResponse(JSONObject response, Call call,
			Response httpResponse) {
		// Returns silently when the fragment is no longer attached, because every later step needs
		// its context or activity.
		if (!owner.isAdded()) {
			return;
		}

		if (response == null) {
			StateDispatcher.getInstance().notifyPause(1);

			// 登录失败
			ToastUtil.getInstance().show(R.string.login_failed);
			return;
		}

		try {

			// A missing code reads as 0 through optInt. getJSONObject throws when result is
			// absent, and the catch then reports login failure.
			if (response.optInt("code") == 0) {
				JSONObject result = response.getJSONObject("result");

				String authCode = result.optString("authCode");
				String uName = result.optString("uname");
				int sex = result.optInt("sex");
				String headPic = result.optString("headPhoto");
				String nickName = result.getString("nickname");
				int heigth = result.optInt("height");
				int weight = result.optInt("weight");
				String email = result.optString("email");

				// A height or weight of 0, including a missing field, is replaced by 170 or 60
				// before it is stored.
				if (heigth == 0) {
					heigth = 170;
				}

				if (weight == 0) {
					weight = 60;
				}

				int state = result.optInt("state");
				int verifiedState = result.optInt("verifiedState");
				String phoneNumber = result.optString("mobile");

				// backgroundid defaults to 2 when absent; showscope defaults to 0.
				int background = result.optInt("backgroundid", 2);
				int backgroundsrc = result.optInt("showscope");

				JSONArray jsonArr = result.optJSONArray("bound");
				JSONObject tmpJson;
				// Each bound entry's userType string is parsed to an int, and a non-numeric value
				// throws NumberFormatException and ends in the catch. Types 2, 5, 6 and 3 each
				// write their ids into their own preference file; other types are ignored.
				for (int i = 0; i < jsonArr.length(); i++) {
					tmpJson = jsonArr.getJSONObject(i);
					int userType = Integer.parseInt(tmpJson
							.optString("userType"));

					String openid = tmpJson.optString("outerId");
					String unionid = tmpJson.optString("unionId");

					SharedPreferences sp;
					SharedPreferences.Editor spe;

					switch (userType) {
					case 2:
						sp = owner.context.getSharedPreferences(
								"sp_sina", owner.context.MODE_PRIVATE);
						spe = sp.edit();
						spe.putString("sina_uid", openid);
						spe.commit();
						break;
					case 5:
						String expire_time = tmpJson.optString("expire_time");
						String access_token = tmpJson
								.optString("access_token");

						sp = owner.context.getSharedPreferences("sp_qq",
								owner.context.MODE_PRIVATE);

						spe = sp.edit();
						spe.putString("qq_openid", openid);
						spe.putString("qq_token", access_token);
						// The auth time is stored as -1, and the expiry only when the reply
						// carries one; a non-numeric expire_time throws in parseLong.
						spe.putLong("qq_auth_time", -1l);
						if (!TextUtils.isEmpty(expire_time)) {
							spe.putLong("qq_expire_time",
									Long.parseLong(expire_time));
						}
						spe.commit();
						break;
					case 6:
						sp = owner.context.getSharedPreferences(
								"sp_wx", owner.context.MODE_PRIVATE);
						spe = sp.edit();
						spe.putString("wx_openid", openid);
						spe.putString("wx_unionid", unionid);
						spe.commit();
						break;
					case 3:
						sp = owner.context.getSharedPreferences(
								"sp_tencent_weibo",
								owner.context.MODE_PRIVATE);
						spe = sp.edit();
						spe.putString("tencent_weibo_openid", openid);
						spe.commit();

						// Type 3 also saves the open id through the SDK's Util helper under
						// OPEN_ID.
						Util.saveSharePersistent(owner.context,
								"OPEN_ID", openid);
						break;
					default:
						break;
					}
				}

				SharedPreferences sp = owner.context.getSharedPreferences(
						"user_info", owner.context.MODE_PRIVATE);
				SharedPreferences.Editor spe = sp.edit();

				// This branch records userType 1 and resets distance and count to "0"; a sex of 0
				// is stored as 1.
				spe.putInt("userType", 1);
				spe.putString("authCode", authCode);
				spe.putString("distance", "0");
				spe.putString("count", "0");
				spe.putString("uName", uName);
				spe.putInt("sex", sex != 0 ? sex : 1);
				spe.putString("headPic", headPic);
				spe.putString("nickName", nickName);
				spe.putInt("height", heigth);
				spe.putString("email", email);
				spe.putInt("weight", weight);
				spe.putString("mobile", phoneNumber);

				spe.putInt("backgroundid", background);
				spe.putInt("showscope", backgroundsrc);
				spe.putInt("state", state);
				spe.putInt("verifiedState", verifiedState);

				spe.commit();

				// Set before navigation; notifyProgress(1) is the success signal, paired with the
				// notifyPause(1) of the failure paths.
				LoginActivity.registerFlag = true;

				StateDispatcher.getInstance().notifyProgress(1);

				LoginActivity activity = (LoginActivity) owner.getActivity();

				// Three exits. An activity opened from a notification returns RESULT_OK to its
				// caller. If HomeActivity is already running, the login screen just closes.
				// Otherwise a running StartActivity is closed and UserInfoSettingActivity opens
				// with go_home set.
				if (activity.isFromNotify()) {
					owner.getActivity();

					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else if (MyApplication.getInstance().getActivity(
						HomeActivity.class.getName()) != null) {
					owner.getActivity().finish();
				} else {
					if (MyApplication.getInstance().getActivity(
							StartActivity.class.getName()) != null) {
						MyApplication.getInstance()
								.getActivity(StartActivity.class.getName())
								.finish();
					}

					Intent intent = new Intent(owner.getActivity(),
							UserInfoSettingActivity.class);
					intent.putExtra("go_home", true);
					owner.getActivity().startActivity(intent);
					owner.getActivity().finish();
				}

				// The push id is registered only when one is stored; the task receives it together
				// with the user name.
				SharedPreferences pushSp = owner.getActivity()
						.getSharedPreferences("jpush_id", Context.MODE_PRIVATE);
				String jPushId = pushSp.getString("jpush_id", "");

				if (!TextUtils.isEmpty(jPushId)) {
					new LoginJpushTask(this, owner.getActivity()).execute(
							new String[] { jPushId, uName });
				}

				ToastUtil.getInstance().show(R.string.login_succeed);
			} else {
				StateDispatcher.getInstance().notifyPause(1);

				String reason = response.getString("message");
				ToastUtil.getInstance().show(
						owner.getString(R.string.login_failed_reason) + " "
								+ reason);
			}
		} catch (Exception e) {
			StateDispatcher.getInstance().notifyPause(1);

			// 登录失败
			ToastUtil.getInstance().show(R.string.login_failed);
		}
	}
}
