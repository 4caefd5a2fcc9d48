/*
 * Handles the server reply to a sport type change. It re-enables the save button, then either
 * shows success and closes the edit screen with an OK result, or shows a failure message.
 */
package com.obrinor.gps.view.sport;

import android.app.Activity;

import com.obrinor.common.net.callback.DialogResponseCallback;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

import okhttp3.Response;
import okhttp3.Call;

import org.json.JSONObject;

class SaveSportTypeCallback extends
		DialogResponseCallback<JSONObject> {
	final EditSportTypeSaveListener parent;

	SaveSportTypeCallback(EditSportTypeSaveListener saveListener,
			Activity activity, Class<JSONObject> clazz) {
		super(activity, clazz);
		this.parent = saveListener;
	}

	@Override
	public void onResponse(JSONObject jsonObject, Call call,
			Response httpResponse) {
		// This runs before the null check, so the button comes back even when the reply body is
		// null.
		this.parent.activity.save.setEnabled(true);
		if (jsonObject == null)
			return;
		// Success needs both code "0" and the exact success text in result. Any other reply,
		// including code "0" with different text, counts as a failure.
		if (("0".equals(jsonObject.optString("code")) && ("成功"
				.equals(jsonObject.optString("result"))))) {
			ToastUtil.getInstance().show(R.string.edit_sport_type_success);
			this.parent.activity.setResult(-1);
			this.parent.activity.finish();
			return;
		}
		ToastUtil.getInstance().show(R.string.edit_sport_type_failed);
	}
}
