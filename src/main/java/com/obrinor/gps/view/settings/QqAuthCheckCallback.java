/*
 * Parses a QQ auth check reply and marks the auth invalid for ret codes -1, -23, -73, 100014 and
 * 100015. It records the verdict under qq_is_auth_invalid in the sp_qq preferences. When the auth
 * is invalid, it also shows the expired state on the activity's QQ views.
 */
package com.obrinor.gps.view.settings;

import com.obrinor.common.utils.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Response;
import okhttp3.Call;

class QqAuthCheckCallback extends com.obrinor.common.net.callback.StringResponseCallback {
	final BoundAccountActivity activity;
	/**
	 * Starts false and keeps its previous value for unlisted ret codes or when JSON parsing fails.
	 */
	Boolean qqAuthInvalid;

	QqAuthCheckCallback(BoundAccountActivity boundAccountActivity) {
		qqAuthInvalid = Boolean.valueOf(false);
		activity = boundAccountActivity;
	}

	@Override
	public void onResponse(String response,
			Call call, Response httpResponse) {
		try {
			switch (new JSONObject(response).optInt("ret")) {
			case 0:
				qqAuthInvalid = Boolean.valueOf(false);
				break;
			case -1:
			case -23:
			case -73:
			case 100014:
			case 100015:
				qqAuthInvalid = Boolean.valueOf(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PrefsHelper prefsHelper = new PrefsHelper(this.activity, "sp_qq", 0);
		if (qqAuthInvalid.booleanValue()) {
			activity.showExpiredState(
					activity.getResources(), activity.qqBound,
					activity.qqStatus);
			prefsHelper.put("qq_is_auth_invalid",
					Boolean.valueOf(true));
		} else {
			prefsHelper.put("qq_is_auth_invalid",
					Boolean.valueOf(false));
		}
		prefsHelper.commit();
	}
}
