/*
 * Handles the reply to a friend action request. On failure, state 0 starts a new friend check and
 * state 1 falls back to 0, and the controls are redrawn. A success changes no state here. Progress
 * is dismissed even if handling throws.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.StringCallback;

/**
 * 好友状态回调处理
 */
class FriendHomeStateCallback implements StringCallback {

	private final FriendHomePageActivity activity;	// 活动页面
	private final TextResponse response;				// 文本响应解析

	/**
	 * 构造函数
	 * @param activity 活动页面
	 * @param response 文本响应解析
	 */
	FriendHomeStateCallback(FriendHomePageActivity activity, TextResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void onResult(String result) {
		try {
			if (!response.isSuccess()) {
				if (activity.friendState == 0) {
					activity.checkFriend();
				} else if (activity.friendState == 1) {
					activity.friendState = 0;
				}

				activity.updateFriendControls();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		activity.dismissProgress();
	}

}
