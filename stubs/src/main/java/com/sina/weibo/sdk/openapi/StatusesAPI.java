// Stand-in for the Sina Weibo SDK's StatusesAPI: posting a status (text, text with a picture, text
// with a picture URL) as the signed-in stand-in account; the answer is the posted status's JSON.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class StatusesAPI extends AbsOpenAPI {

	private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post("/2/statuses/update.json", content, null, lat, lon, listener);
	}

	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		String pic = bitmap == null ? null : "bitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight();
		post("/2/statuses/upload.json", content, pic, lat, lon, listener);
	}

	public void uploadUrlText(String content, String url, String picId, String lat, String lon, RequestListener listener) {
		// picId is ignored here, unlike the real SDK, which sends it along with the picture URL.
		post("/2/statuses/upload_url_text.json", content, url, lat, lon, listener);
	}

	/**
	 * Nothing goes over the network: the post is only noted and answered locally, while the real
	 * SDK sends an HTTP request to Weibo.
	 */
	private void post(String path, final String content, final String pic, final String lat, final String lon,
			RequestListener listener) {
		android.os.Bundle shared = new android.os.Bundle();
		shared.putString("path", path);
		shared.putString("text", content);
		shared.putString("pic", pic);
		standin.StandInSettings.noteShare("sina", shared);
		answer(path, new ResponseBody() {
			@Override
			public JSONObject make() throws JSONException {
				JSONObject status = new JSONObject();
				long id = nextId.incrementAndGet();
				status.put("id", id);
				status.put("idstr", String.valueOf(id));
				status.put("created_at", new java.util.Date().toString());
				status.put("text", content);
				if (pic != null) {
					status.put("original_pic", pic);
				}
				if (lat != null && lat.length() > 0 && lon != null && lon.length() > 0) {
					status.put("geo", new JSONObject().put("coordinates", new org.json.JSONArray().put(lat).put(lon)));
				}
				status.put("user", new JSONObject().put("id", uid()).put("idstr", uid()));
				return status;
			}
		}, listener);
	}
}
