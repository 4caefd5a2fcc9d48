/*
 * Handles the registration reply. On code 0 it saves the returned account fields into the
 * user_info preferences and calls notifyResume's counterpart notifyStop(1). It then opens
 * UserInfoSettingActivity with go_home set, finishes the verify activity, and starts a
 * JPushIdUploadTask if a push id is stored. A null reply, a non-zero code or any exception instead
 * calls notifyResume(1) and shows a registration failure toast. For non-zero codes the server
 * message is appended to that toast.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrinor.common.ui.listener.StateDispatcher;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;

/**
 * 注册基本信息设置监听
 */
class RegisterHandler extends
		com.obrinor.common.net.callback.DialogResponseCallback<JSONObject> {
	final VerifyActivity verifyActivity;

	RegisterHandler(VerifyActivity verifyActivity, Activity activity,
			Class<JSONObject> clazz) {
		super(activity, clazz);
		this.verifyActivity = verifyActivity;
	}

	@Override
	public void onResponse(JSONObject response,
			Call call,
			Response httpResponse) {
		// 注册错误
		if (response == null) {
			StateDispatcher.getInstance().notifyResume(1);
			ToastUtil.getInstance().show(R.string.registing_failed);
		} else {
			// The try covers the whole success path, so an exception there, such as a missing
			// result object, also reaches the resume-and-toast catch.
			try {
				int status = response.optInt("code", -1);
				if (status == 0) {
					// 注册成功
					JSONObject jsonObject = response.optJSONObject("result");
					String token = jsonObject.optString("authCode");
					String uid = jsonObject.optString("uname");
					int sex = jsonObject.optInt("sex");
					String iconURL = jsonObject.optString("headPhoto");
					String nickname = jsonObject.optString("nickname");
					String mobile = jsonObject.optString("userName");
					int state = jsonObject.optInt("state");

					// 保存个人信息
					SharedPreferences userInfo = verifyActivity
							.getSharedPreferences("user_info", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = userInfo.edit();
					editor.putString("authCode", token);
					editor.putString("uName", uid);
					// A sex of 0, which optInt also returns when the field is absent, is stored as
					// 1.
					editor.putInt("sex", sex == 0 ? 1 : sex);
					editor.putString("headPic", iconURL);
					editor.putString("nickName", nickname);
					editor.putString("mobile", mobile);
					editor.putInt("state", state);
					editor.commit();

					StateDispatcher.getInstance().notifyStop(1);

					// 跳转到个人信息设置
					Intent intent = new Intent(verifyActivity,
							UserInfoSettingActivity.class);
					intent.putExtra("go_home", true);
					verifyActivity.startActivity(intent);
					verifyActivity.finish();

					// 上传JPUSH ID
					SharedPreferences pushidPref = verifyActivity
							.getSharedPreferences("jpush_id",
									Context.MODE_PRIVATE);
					// The empty default means no push id is stored, and that skips the upload.
					final String jPushId = pushidPref.getString("jpush_id", "");
					if (!TextUtils.isEmpty(jPushId))
						new JPushIdUploadTask(this, verifyActivity)
								.execute(new String[] { jPushId, uid });

					ToastUtil.getInstance().show(R.string.registing_succeed);
				} else {
					// 注册失败
					StateDispatcher.getInstance().notifyResume(1);

					// getString throws when "message" is missing, and the catch below then shows
					// the plain failure toast.
					String mesg = response.getString("message");
					ToastUtil.getInstance().show(
							verifyActivity.getString(R.string.registing_failed)
									+ " " + mesg);
				}
			} catch (Exception e) {
				StateDispatcher.getInstance().notifyResume(1);

				ToastUtil.getInstance().show(R.string.registing_failed);
			}
		}
	}
}
