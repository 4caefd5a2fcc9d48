/*
 * Response callback that parses the reply string as JSON, reads its "email" field, and stores and
 * commits it in the activity's userInfo. A JSONException, including one for a missing "email" key,
 * is only logged.
 */
package com.obrinor.gps.view.settings;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;

class BindEmailHandler extends
		com.obrinor.common.net.callback.DialogResponseCallback<String> {
	final BoundAccountActivity activity;

	BindEmailHandler(BoundAccountActivity boundAccountActivity,
			Activity context, Class<String> clazz) {
		super(context, clazz);
		activity = boundAccountActivity;
	}

	@Override
	public void onResponse(String response,
			Call call, Response httpResponse) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject != null) {
				// The parser hands over only code "0" answers, as their "message": the nested JSON
				// string that carries the email.
				String code = "0";
				// getString throws a JSONException when "email" is absent, which skips the store
				// below.
				String email = jsonObject.getString("email");
				if (code.equals("0")) {
					activity.userInfo.put("email", (Object) email);
					activity.userInfo.commit();
					TextUtils.isEmpty(email);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
