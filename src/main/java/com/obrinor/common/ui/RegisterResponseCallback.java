/*
 * Handles the register reply. On code 0 it stores the new user's profile in user_info, signals
 * notifyStop(1), moves on to the caller or UserInfoSettingActivity and registers any stored push
 * id. Null replies, non-zero codes and exceptions instead call notifyResume(1) and show a failure
 * toast.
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
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.settings.UserInfoSettingActivity;

import org.json.JSONObject;

class RegisterResponseCallback extends DialogResponseCallback<JSONObject> {

	final RegisterFragment owner;

	RegisterResponseCallback(RegisterFragment owner, Activity activity,
			Class<JSONObject> clazz) {
		super(activity, clazz);
		this.owner = owner;
	}

	@Override
	public void onResponse(JSONObject response, Call call,
			Response httpResponse) {
		if (response == null) {
			StateDispatcher.getInstance().notifyResume(1);

			// 注册失败
			ToastUtil.getInstance().show(R.string.registing_failed);
			return;
		}

		// The hosting activity is expected to be a LoginActivity; its isFromNotify decides which
		// exit is taken.
		LoginActivity activity = (LoginActivity) owner.getActivity();

		try {
			if (response.optInt("code") == 0) {
				// optJSONObject returns null when result is absent, and the first optString then
				// throws into the catch.
				JSONObject result = response.optJSONObject("result");
				String authCode = result.optString("authCode");
				String uName = result.optString("uname");
				int sex = result.optInt("sex");
				String headPic = result.optString("headPhoto");
				String nickName = result.optString("nickname");

				int state = result.optInt("state");
				int verifiedState = result.optInt("verifiedState");

				SharedPreferences sp = owner.context
						.getSharedPreferences("user_info",
								owner.context.MODE_PRIVATE);
				SharedPreferences.Editor spe = sp.edit();

				// Only part of the profile is written here. Height, weight, mobile and background
				// keep their stored values, email comes from the fragment's validated input, and a
				// sex of 0 is stored as 1.
				spe.putString("authCode", authCode);
				spe.putString("uName", uName);
				spe.putInt("sex", sex == 0 ? 1 : sex);
				spe.putString("headPic", headPic);
				spe.putString("nickName", nickName);
				spe.putString("email", owner.email);

				spe.putInt("state", state);
				spe.putInt("verifiedState", verifiedState);

				spe.commit();

				StateDispatcher.getInstance().notifyStop(1);

				// 注册成功
				if (activity.isFromNotify()) {
					owner.getActivity();

					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				} else {
					Intent intent = new Intent(owner.getActivity(),
							UserInfoSettingActivity.class);
					intent.putExtra("go_home", true);
					owner.getActivity().startActivity(intent);
					owner.getActivity().finish();
				}

				SharedPreferences pushSp = owner.getActivity()
						.getSharedPreferences("jpush_id", Context.MODE_PRIVATE);
				String jPushId = pushSp.getString("jpush_id", "");

				// The push id is registered only when one has been stored.
				if (!TextUtils.isEmpty(jPushId)) {
					new RegisterJpushTask(this, owner.getActivity()).execute(
							new String[] { jPushId, uName });
				}

				ToastUtil.getInstance().show(R.string.registing_succeed);
			} else {
				StateDispatcher.getInstance().notifyResume(1);

				String reason = response.getString("message");
				ToastUtil.getInstance().show(
						owner.getString(R.string.registing_failed) + " "
								+ reason);
			}
		} catch (Exception e) {
			StateDispatcher.getInstance().notifyResume(1);

			// 注册失败
			ToastUtil.getInstance().show(R.string.registing_failed);
		}
	}
}
