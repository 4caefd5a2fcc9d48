/*
 * Mobile counterpart of the email verify step. On code 0 it opens VerifyActivity for result with
 * verify type 3, the mobile number, and an md5 of this handler's password. Other codes toast the
 * server message.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.content.Intent;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.support.ToastUtil;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;

class MobileVerifyHandler extends
		com.obrinor.common.net.callback.DialogResponseCallback<JSONObject> {
	final AccountOperateActivity operateActivity;
	final String mobile;
	final String password;

	MobileVerifyHandler(AccountOperateActivity operateActivity,
			Activity activity, Class<JSONObject> clazz,
			String mobile, String password) {
		super(activity, clazz);
		this.operateActivity = operateActivity;
		this.mobile = mobile;
		this.password = password;
	}

	@Override
	public void onResponse(JSONObject response,
			Call call, Response httpResponse) {
		// A missing code reads as -1 and falls through to the toast branch.
		if (response.optInt("code", -1) == 0) {
			Intent intent = new Intent(operateActivity,
					VerifyActivity.class);
			intent.putExtra("verify_type", 3);
			intent.putExtra("verify_mobile", mobile);
			// Hashing here means only the digest, not the typed password, is placed in the intent
			// extras.
			intent.putExtra("verify_md5", UserShareHelper
					.md5(password));
			operateActivity.startActivityForResult(intent, 1);
		} else {
			ToastUtil.getInstance().show(
					response.optString("message"));
		}
	}
}
