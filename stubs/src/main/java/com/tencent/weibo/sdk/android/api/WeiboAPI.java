// Stand-in for the Tencent Weibo SDK's WeiboAPI: posting a weibo (text, text with a picture, text
// with a picture URL). Answered on the main thread with a ModelResult: failed when the token is not
// the signed-in stand-in account's live token (standin.StandInSettings, sdk "tweibo"), else as the
// "share" setting says; on success its data is the posted weibo's JSON.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

import standin.StandInSettings;

public class WeiboAPI {

	private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/**
	 * The context, format, syncflag, compatibleflag, type and resultType are ignored. Nothing is
	 * sent over the network, unlike the real SDK, which posts to Tencent Weibo.
	 */
	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> type, int resultType) {
		post(content, null, longitude, latitude, callback);
	}

	public void addPic(Context context, String content, String format, double longitude, double latitude,
			Bitmap pic, int syncflag, int compatibleflag, HttpCallback callback, Class<?> type, int resultType) {
		// Only the bitmap's size goes into the answer, as text such as "bitmap:640x480"; the
		// picture itself is not uploaded as the real SDK does.
		post(content, pic == null ? null : "bitmap:" + pic.getWidth() + "x" + pic.getHeight(), longitude, latitude, callback);
	}

	public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
			String picUrl, int syncflag, int compatibleflag, HttpCallback callback, Class<?> type, int resultType) {
		post(content, picUrl, longitude, latitude, callback);
	}

	private void post(final String content, final String pic, final double longitude, final double latitude,
			final HttpCallback callback) {
		android.os.Bundle shared = new android.os.Bundle();
		shared.putString("text", content);
		shared.putString("pic", pic);
		StandInSettings.noteShare("tweibo", shared);
		final boolean valid = account != null && StandInSettings.isTokenValid("tweibo", account.getAccessToken());
		final StandInSettings.Answer answer = StandInSettings.shareAnswer("tweibo");
		StandInSettings.answerLater(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				ModelResult result = new ModelResult();
				if (!valid) {
					result.setSuccess(false);
					result.setError_message("invalid access token");
				} else if (answer != StandInSettings.Answer.OK) {
					result.setSuccess(false);
					result.setError_message(answer == StandInSettings.Answer.CANCEL ? "cancelled" : "post failed");
				} else {
					try {
						long id = nextId.incrementAndGet();
						JSONObject data = new JSONObject();
						data.put("id", String.valueOf(id));
						data.put("time", System.currentTimeMillis() / 1000);
						data.put("text", content);
						if (pic != null) {
							data.put("image", pic);
						}
						if (longitude != 0 || latitude != 0) {
							data.put("longitude", longitude);
							data.put("latitude", latitude);
						}
						result.setObj(new JSONObject().put("ret", 0).put("msg", "ok").put("data", data));
						result.setSuccess(true);
					} catch (JSONException e) {
						result.setSuccess(false);
						result.setError_message(e.getMessage());
					}
				}
				callback.onResult(result);
			}
		});
	}
}
