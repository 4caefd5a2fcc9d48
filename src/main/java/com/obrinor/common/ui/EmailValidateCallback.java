/*
 * Handles the reply to the validate request that RegisterFragment sends for a mobile account. A
 * code of 0 passes the same request body on to VerifyActivity for the next step, and any other
 * code shows the server's message as a toast.
 */
package com.obrinor.common.ui;

import android.app.Activity;
import android.content.Intent;

import okhttp3.Response;
import okhttp3.Call;

import com.obrinor.common.net.callback.DialogResponseCallback;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.settings.VerifyActivity;

import org.json.JSONObject;

class EmailValidateCallback extends DialogResponseCallback<JSONObject> {

	final RegisterFragment owner;
	final JSONObject requestBody;

	EmailValidateCallback(RegisterFragment owner, Activity activity,
			Class<JSONObject> clazz, JSONObject requestBody) {
		super(activity, clazz);
		this.owner = owner;
		this.requestBody = requestBody;
	}

	@Override
	public void onResponse(JSONObject response, Call call,
			Response httpResponse) {
		// A missing code defaults to -1, so a reply without one is treated as a failure.
		int code = response.optInt("code", -1);
		if (code == 0) {
			Intent intent = new Intent(owner.context, VerifyActivity.class);
			intent.putExtra("verify_type", "verify_regist");
			intent.putExtra("verify_regist", requestBody.toString());
			owner.startActivityForResult(intent, 100);
		} else {
			ToastUtil.getInstance().show(response.optString("message"));
		}
	}

}
