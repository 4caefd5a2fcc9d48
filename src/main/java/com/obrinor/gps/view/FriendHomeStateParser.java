/*
 * Reads message.state from the result JSON into the activity's friendState and redraws the friend
 * controls; for example {"message":{"state":1}} sets state 1. Bad or incomplete JSON is printed
 * and leaves the state unchanged.
 */
package com.obrinor.gps.view;

import org.json.JSONException;
import org.json.JSONObject;

import com.obrinor.gps.task.StringCallback;

/**
 * 好友状态处理
 */
class FriendHomeStateParser implements StringCallback {

	private final FriendHomePageActivity activity;	// 活动页面

	/**
	 * 构造函数
	 * @param activity 活动页面
	 */
	FriendHomeStateParser(FriendHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String result) {
		try {
			JSONObject response = new JSONObject(result);
			JSONObject object = response.getJSONObject("message");
			activity.friendState = object.getInt("state");
			activity.updateFriendControls();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
