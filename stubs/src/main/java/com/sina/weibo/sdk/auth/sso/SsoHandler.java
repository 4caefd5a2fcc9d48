// Stand-in for the Sina Weibo SDK's SsoHandler. authorize() answers on the main thread as the
// Weibo user set for the run or test (standin.StandInSettings, sdk "sina": id, token, expiresIn,
// refreshToken; "auth" = ok/cancel/error), with the values a Weibo sign-in hands back.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import standin.StandInSettings;

public class SsoHandler {

	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		final StandInSettings.Answer answer = StandInSettings.authAnswer("sina");
		final WeiboAuthListener l = listener;
		StandInSettings.answerLater(new Runnable() {
			@Override
			public void run() {
				if (answer == StandInSettings.Answer.CANCEL) {
					l.onCancel();
				} else if (answer == StandInSettings.Answer.ERROR) {
					l.onWeiboException(new WeiboException(StandInSettings.hasAccount("sina")
							? "{\"error\":\"access_denied\",\"error_code\":\"21330\",\"request\":\"/oauth2/authorize\"}"
							: "{\"error\":\"no account signed in\",\"error_code\":\"21327\",\"request\":\"/oauth2/authorize\"}"));
				} else {
					StandInSettings.markSignedIn("sina");
					Bundle values = new Bundle();
					values.putString("uid", StandInSettings.get("sina", "id"));
					values.putString("access_token", StandInSettings.get("sina", "token"));
					values.putString("expires_in", StandInSettings.get("sina", "expiresIn", "0"));
					values.putString("refresh_token", StandInSettings.get("sina", "refreshToken", ""));
					values.putString("app_key", authInfo.getAppKey());
					l.onComplete(values);
				}
			}
		});
	}

	/** The stand-in starts no activity for its answer, so there is no result of its own to take. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
