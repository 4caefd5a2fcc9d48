/*
 * After a request to send an email code, a code-0 reply opens VerifyActivity for result (request
 * 1). It passes verify type 1, the email, and the activity's oldPassword as verify_md5. Any other
 * code toasts the server message.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.content.Intent;

import com.obrinor.gps.support.ToastUtil;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;

class EmailCodeSendHandler extends
		com.obrinor.common.net.callback.DialogResponseCallback<JSONObject> {
	final AccountOperateActivity activity;
	final String email;

	EmailCodeSendHandler(AccountOperateActivity operateActivity,
			Activity context, Class<JSONObject> clazz, String email) {
		super(context, clazz);
		activity = operateActivity;
		this.email = email;
	}

	@Override
	public void onResponse(JSONObject response,
			Call call, Response httpResponse) {
		// optInt defaults to -1, so a reply without a code counts as a failure.
		if (response.optInt("code", -1) != 0) {
			ToastUtil.getInstance().show(
					response.optString("message"));
		} else {
			Intent intent = new Intent(activity, VerifyActivity.class);
			intent.putExtra("verify_type", 1);
			intent.putExtra("verify_email", email);
			intent.putExtra("verify_md5", this.activity.oldPassword);
			activity.startActivityForResult(intent, 1);
		}
	}
}
