/*
 * Mobile counterpart of email verification. A code-0 reply writes the returned verifiedState and
 * the verify activity's mobile to userInfo, then sets RESULT_OK (-1) and finishes. A null reply
 * shows a verify-failed toast, and other codes show the server message.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.content.SharedPreferences;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;

/**  
 * 验证手机
 */
class VerifyMobileHandler extends
		com.obrinor.common.net.callback.DialogResponseCallback<JSONObject> {
	final VerifyActivity verifyActivity;

	VerifyMobileHandler(VerifyActivity verifyActivity, Activity activity,
			Class<JSONObject> clazz) {
		super(activity, clazz);
		this.verifyActivity = verifyActivity;
	}

	@Override
	public void onResponse(JSONObject response, Call call,
			Response httpResponse) {
		if (response == null)
			ToastUtil.getInstance().show(R.string.verify_failed);
		else if (response.optInt("code", -1) == 0) {
			SharedPreferences.Editor sharedPreferences = verifyActivity.userInfo
					.getEditor();
			// optInt gives 0 when the result object has no verifiedState.
			sharedPreferences.putInt(
					"verifiedState",
					response.optJSONObject("result").optInt("verifiedState"));
			// The chained commit saves both puts from the shared editor at once.
			sharedPreferences.putString("mobile", verifyActivity.mobile)
					.commit();
			verifyActivity.setResult(-1);
			verifyActivity.finish();
		} else
			ToastUtil.getInstance().show(response.optString("message"));
	}
}
