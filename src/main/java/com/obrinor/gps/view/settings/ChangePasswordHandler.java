/*
 * Handles the change-password reply. A code-0 answer toasts success, sets RESULT_OK (-1) and
 * finishes the operate activity. A null reply shows a fixed failure toast, and any other code
 * shows the server's message.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;

import com.obrinor.gps.support.ToastUtil;

import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;

class ChangePasswordHandler extends
		com.obrinor.common.net.callback.DialogResponseCallback<JSONObject> {
	final AccountOperateActivity operateActivity;

	ChangePasswordHandler(AccountOperateActivity operateActivity,
			Activity activity, Class<JSONObject> clazz) {
		super(activity, clazz);
		this.operateActivity = operateActivity;
	}

	@Override
	public void onResponse(JSONObject response,
			Call call, Response httpResponse) {
		if (response == null) {
			ToastUtil.getInstance().show("修改密码失败");
		} else if (response.optInt("code", -1) == 0) {
			ToastUtil.getInstance().show("修改密码成功");
			this.operateActivity.setResult(-1);
			this.operateActivity.finish();
		} else {
			// optString gives an empty string when the reply has no message, so this toast can be
			// blank.
			ToastUtil.getInstance().show(
					response.optString("message"));
		}
	}
}
