// Stand-in base of the Sina Weibo SDK's open-API classes. A request is answered on the main thread:
// an error when the token is not the signed-in stand-in account's live token (21332), else as the
// "share" setting says (standin.StandInSettings, sdk "sina": ok / cancel / error, with
// "errorCode" for the error's code).
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInSettings;

public abstract class AbsOpenAPI {

	protected final Context context;
	protected final String appKey;
	protected final Oauth2AccessToken accessToken;

	public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.context = context;
		this.appKey = appKey;
		this.accessToken = accessToken;
	}

	/** Answers the request at path with the JSON the body makes, or with the error due. */
	protected void answer(final String path, final ResponseBody body, final RequestListener listener) {
		final String token = accessToken == null ? null : accessToken.getToken();
		final boolean valid = accessToken != null && accessToken.isSessionValid()
				&& StandInSettings.isTokenValid("sina", token);
		final StandInSettings.Answer answer = StandInSettings.shareAnswer("sina");
		StandInSettings.answerLater(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (!valid) {
					listener.onWeiboException(new WeiboException(error("invalid_access_token", "21332", path)));
				} else if (answer != StandInSettings.Answer.OK) {
					String code = StandInSettings.get("sina", "errorCode", "20019");
					listener.onWeiboException(new WeiboException(error(answer == StandInSettings.Answer.CANCEL
							? "cancelled" : "request failed", code, path)));
				} else {
					try {
						listener.onComplete(body.make().toString());
					} catch (JSONException e) {
						listener.onWeiboException(new WeiboException(e.getMessage(), e));
					}
				}
			}
		});
	}

	/** The signed-in account's uid. */
	protected String uid() {
		return accessToken.getUid().length() > 0 ? accessToken.getUid() : StandInSettings.get("sina", "id", "");
	}

	private static String error(String error, String code, String path) {
		JSONObject o = new JSONObject();
		try {
			o.put("error", error);
			o.put("error_code", code);
			o.put("request", path);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return o.toString();
	}

	protected interface ResponseBody {
		JSONObject make() throws JSONException;
	}
}
