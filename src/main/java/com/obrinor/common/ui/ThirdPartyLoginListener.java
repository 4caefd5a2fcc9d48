/*
 * Receives the SDK's login outcome for ThirdPartyLoginActivity. A non-null result goes to
 * handleQqLoginResult and then to finishAuthorization(5), matching user_type 5; cancel and error
 * close the activity. A null result only shows a toast and leaves the activity open.
 */
package com.obrinor.common.ui;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class ThirdPartyLoginListener implements IUiListener {

	final ThirdPartyLoginActivity activity;

	ThirdPartyLoginListener(ThirdPartyLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		activity.finish();
	}

	@Override
	public void onComplete(Object result) {
		if (result != null) {
			activity.handleQqLoginResult((JSONObject) result);
			activity.finishAuthorization(5);
		} else {
			Toast.makeText(activity.context, "授权失败，请重试", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onError(UiError error) {
		Toast.makeText(activity.context,
				activity.getResources().getString(R.string.login_failed_notice),
				Toast.LENGTH_LONG).show();
		activity.finish();
	}

}
