// Stand-in for the QQ SDK's Tencent entry point. login() answers on the main thread as the QQ user
// set for the run or test (standin.StandInSettings, sdk "qq": id = openid, token, expiresIn;
// "auth" = ok/cancel/error) with the JSON a QQ sign-in hands back; shareToQQ/shareToQzone answer
// as the "share" setting says (ok/cancel/error).
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInSettings;

public class Tencent {

	private final String appId;
	private final Context context;
	private String openId;
	private String accessToken;
	private long expiresAt;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public String getAppId() {
		return appId;
	}

	public String getOpenId() {
		return openId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < expiresAt;
	}

	/**
	 * The activity and scope are ignored; no QQ app or web sign-in page is opened, unlike the real
	 * SDK. The answer comes from the settings on a later main-thread turn.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final StandInSettings.Answer answer = StandInSettings.authAnswer("qq");
		StandInSettings.answerLater(new Runnable() {
			@Override
			public void run() {
				if (answer == StandInSettings.Answer.CANCEL) {
					listener.onCancel();
				} else if (answer == StandInSettings.Answer.ERROR) {
					listener.onError(StandInSettings.hasAccount("qq")
							? new UiError(100044, "authorization refused", null)
							: new UiError(-1, "no QQ account signed in", null));
				} else {
					StandInSettings.markSignedIn("qq");
					String expiresIn = StandInSettings.get("qq", "expiresIn", "0");
					openId = StandInSettings.get("qq", "id");
					accessToken = StandInSettings.get("qq", "token");
					expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
					JSONObject o = new JSONObject();
					try {
						o.put("ret", 0);
						o.put("openid", openId);
						o.put("access_token", accessToken);
						o.put("expires_in", expiresIn);
						o.put("pay_token", StandInSettings.get("qq", "payToken", ""));
						o.put("pf", "desktop_m_qq-10000144-android-2002-");
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
					listener.onComplete(o);
				}
			}
		});
		return 0;
	}

	/**
	 * The activity is ignored in both shares; QQ is not started, unlike the real SDK, and both go
	 * through the same local answer.
	 */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	private void share(Bundle params, final IUiListener listener) {
		StandInSettings.noteShare("qq", params);
		final StandInSettings.Answer answer = StandInSettings.shareAnswer("qq");
		StandInSettings.answerLater(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (answer == StandInSettings.Answer.CANCEL) {
					listener.onCancel();
				} else if (answer == StandInSettings.Answer.ERROR) {
					listener.onError(new UiError((int) StandInSettings.getLong("qq", "errorCode", -6),
							"share failed", null));
				} else {
					JSONObject o = new JSONObject();
					try {
						o.put("ret", 0);
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
					listener.onComplete(o);
				}
			}
		});
	}

	/** The stand-in starts no activity of its own, so no result is its own. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// This always returns false, unlike the real SDK, which reads QQ's result from the intent
		// and hands it to the listener.
		return false;
	}

	public void releaseResource() {
		openId = null;
		accessToken = null;
		expiresAt = 0;
	}
}
