package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.content.Intent;

import com.obrinor.gps.support.ToastUtil;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;

/**  
 * 邮箱短信验证回调
 */
class EmailCodeHandler extends
		com.obrinor.common.net.callback.DialogResponseCallback<JSONObject> {
	final VerifyActivity verifyActivity;
	final String verifyCode;

	EmailCodeHandler(VerifyActivity verifyActivity, Activity activity,
			Class<JSONObject> clazz, String verifyCode) {
		super(activity, clazz);
		this.verifyActivity = verifyActivity;
		this.verifyCode = verifyCode;
	}

	@Override
	public void onResponse(JSONObject response, Call call,
			Response httpResponse) {
		// On code 0, opens AccountOperateActivity as operate 6. It passes the email as httpResponse and
		// the entered code as verify_code. Any other code shows the server message.
		if (response.optInt("code", -1) == 0) {
			Intent intent = new Intent(verifyActivity,
					AccountOperateActivity.class);
			intent.putExtra("operate", 6);
			intent.putExtra("info", verifyActivity.email);
			intent.putExtra("verify_code", verifyCode);
			verifyActivity.startActivityForResult(intent, 1);
		} else
			ToastUtil.getInstance().show(response.optString("message"));
	}
}
