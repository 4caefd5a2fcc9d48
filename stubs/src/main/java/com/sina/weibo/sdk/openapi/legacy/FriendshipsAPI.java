// Stand-in for the Sina Weibo SDK's FriendshipsAPI: following a user, and the ids of the users the
// signed-in stand-in account follows, taken from its "friendIds" setting (comma-separated) and
// paged by count and cursor.
package com.sina.weibo.sdk.openapi.legacy;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AbsOpenAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandInSettings;

public class FriendshipsAPI extends AbsOpenAPI {

	public FriendshipsAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	/** Follows the user with this uid and screen name; answers with that user. */
	public void create(final long uid, final String screenName, RequestListener listener) {
		answer("/2/friendships/create.json", new ResponseBody() {
			@Override
			public JSONObject make() throws JSONException {
				String followed = StandInSettings.get("sina", "following", "");
				String id = String.valueOf(uid);
				if (!("," + followed + ",").contains("," + id + ",")) {
					StandInSettings.set("sina", "following", followed.length() == 0 ? id : followed + "," + id);
				}
				return new JSONObject().put("id", uid).put("idstr", id).put("screen_name", screenName)
						.put("following", true);
			}
		}, listener);
	}

	/** The ids the user follows, count at a time from the cursor. */
	public void friendsIds(final long uid, final int count, final int cursor, RequestListener listener) {
		answer("/2/friendships/friends/ids.json", new ResponseBody() {
			@Override
			public JSONObject make() throws JSONException {
				String all = String.valueOf(uid).equals(uid()) ? StandInSettings.get("sina", "friendIds", "") : "";
				String[] ids = all.length() == 0 ? new String[0] : all.split(",");
				JSONArray page = new JSONArray();
				int end = Math.min(ids.length, cursor + count);
				for (int i = cursor; i < end; i++) {
					page.put(Long.parseLong(ids[i].trim()));
				}
				JSONObject o = new JSONObject();
				o.put("ids", page);
				o.put("next_cursor", end < ids.length ? end : 0);
				o.put("previous_cursor", cursor);
				o.put("total_number", ids.length);
				return o;
			}
		}, listener);
	}
}
