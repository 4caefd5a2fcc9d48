package com.obrinor.gps.view;

import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.StringCallback;

/**
 * 好友状态回调处理
 */
class FriendHomeStateCallback implements StringCallback {

	private final FriendHomePageActivity activity;	// 活动页面
	private final TextResponse loader;				// 文本响应解析

	/**
	 * 构造函数
	 * @param activity 活动页面
	 * @param loader 文本响应解析
	 */
	FriendHomeStateCallback(FriendHomePageActivity activity, TextResponse loader) {
		this.activity = activity;
		this.loader = loader;
	}

	@Override
	public void onResult(String result) {
		try {
			// Only a failure changes state. From 0 the friendship is checked again, from 1 it
			// falls back to 0, and then the controls are redrawn.
			if (!loader.isSuccess()) {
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

		// Progress is dismissed even after an exception.
		activity.dismissProgress();
	}

}
