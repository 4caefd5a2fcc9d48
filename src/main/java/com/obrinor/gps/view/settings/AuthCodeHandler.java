/*
 * Response callback for an auth code request. On a code-0 reply it stores the returned authCode
 * through the operate activity's userInfo editor, then sets the result and finishes that activity.
 * A null reply or any other code only shows a failure toast.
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
 * 换取authcode
 */
class AuthCodeHandler extends
		com.obrinor.common.net.callback.DialogResponseCallback<JSONObject> {
	final AccountOperateActivity operateActivity;

	AuthCodeHandler(AccountOperateActivity operateActivity, Activity activity,
			Class<JSONObject> clazz) {
		super(activity, clazz);
		this.operateActivity = operateActivity;
	}

	@Override
	public void onResponse(JSONObject response,
			Call call, Response httpResponse) {

		if (response == null) {
			ToastUtil.getInstance().show(R.string.edit_sport_type_failed);
		} else if (response.optInt("code", -1) == 0) {
			// optString yields an empty string when the result object has no authCode, and that
			// empty value is then saved.
			String authCode = response.optJSONObject("result").optString(
					"authCode");

			SharedPreferences.Editor editor = this.operateActivity.userInfo
					.getEditor();
			// commit writes synchronously, so the new code is persisted before the activity
			// finishes.
			editor.putString("authCode", authCode)
					.commit();
			ToastUtil.getInstance().show(R.string.edit_sport_type_success);
			// -1 is Activity.RESULT_OK, which tells the launching screen that the operation
			// succeeded.
			this.operateActivity.setResult(-1);
			this.operateActivity.finish();
		} else {
			ToastUtil.getInstance().show(R.string.edit_sport_type_failed);
		}
	}
}
