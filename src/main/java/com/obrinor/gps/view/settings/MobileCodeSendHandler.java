/*
 * After a request to send a mobile code, a code-0 reply opens VerifyActivity for result. It passes
 * verify type 3, the mobile number, and the activity's oldPassword as verify_md5. Other codes
 * toast the server message.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.content.Intent;

import com.obrinor.gps.support.ToastUtil;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;

class MobileCodeSendHandler extends
		com.obrinor.common.net.callback.DialogResponseCallback<JSONObject> {
	final AccountOperateActivity activity;
	final String mobile;

	MobileCodeSendHandler(AccountOperateActivity operateActivity,
			Activity context, Class<JSONObject> clazz, String mobile) {
		super(context, clazz);
		this.activity = operateActivity;
		this.mobile = mobile;
	}

	@Override
	public void onResponse(JSONObject response,
			Call call, Response httpResponse) {
		if (response.optInt("code", -1) != 0) {
			ToastUtil.getInstance().show(
					response.optString("message"));
		} else {
			Intent intent = new Intent(activity, VerifyActivity.class);
			intent.putExtra("verify_type", 3);
			intent.putExtra("verify_mobile", mobile);
			// oldPassword is read at reply time, so it must already be set on the activity before
			// the request finishes.
			intent.putExtra("verify_md5", activity.oldPassword);
			activity.startActivityForResult(intent, 1);
		}
	}
}
