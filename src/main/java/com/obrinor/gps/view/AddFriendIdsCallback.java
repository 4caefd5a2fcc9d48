/*
 * Turns a Weibo ids response into a JSON object that holds the ids as a string array, and passes
 * it as a string to the add-friend activity's handler with what set to 10000. A JSON parse failure
 * is only printed, and the error callback does nothing.
 */
package com.obrinor.gps.view;

import android.os.Message;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友页面获取微博ids的回调处理
 */
class AddFriendIdsCallback implements RequestListener {

	private final AddFriendActivity activity;	// 添加好友页面

	/**
	 * 构造函数
	 * @param activity 添加好友页面
	 */
	AddFriendIdsCallback(AddFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(String response) {
		try {
			JSONObject dataObject = new JSONObject(response);
			String ids = dataObject.getString("ids");
			// The first piece loses its first character and the last piece its last character:
			// "[12,34]" splits to "[12" and "34]", which become "12" and "34". A single piece
			// "[12]" gets both cuts and becomes "12".
			String[] uids = ids.split(",");
			JSONArray uArrays = new JSONArray();
			for (int m = 0; m < uids.length; m++) {
				if (m == 0) {
					uids[m] = uids[m].substring(1, uids[m].length());
				}
				if (m == uids.length - 1) {
					uids[m] = uids[m].substring(0, uids[m].length() - 1);
				}
				uArrays.put(uids[m]);
			}
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ids", uArrays);
			Message msg = Message.obtain();
			msg.what = 10000;
			msg.obj = jsonObject.toString();
			activity.handler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWeiboException(WeiboException e) {
	}

}
