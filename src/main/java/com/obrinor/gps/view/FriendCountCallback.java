/*
 * Fills the friend subtitle with the friend count when the friend list request returns. The count
 * is read from the parsed response object, not from the result string.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.model.UserFriendsModel;
import com.obrinor.gps.response.UserFriendsResponse;
import com.obrinor.gps.task.StringCallback;

/**
 * 好友数量回调处理
 */
class FriendCountCallback implements StringCallback {

	private final FriendHomePageActivity activity;	// 活动页面
	private final UserFriendsResponse response;		// 用户好友响应解析

	/**
	 * 构造函数
	 * @param activity 活动页面
	 * @param response 用户好友响应解析
	 */
	FriendCountCallback(FriendHomePageActivity activity, UserFriendsResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void onResult(String result) {
		UserFriendsModel userFriends = response.getUserFriends();
		int size = 0;
		// A missing model or a missing list counts as 0 friends, so the label is still shown.
		if (userFriends == null || userFriends.getFriends() == null) {
			size = 0;
		} else {
			size = userFriends.getFriends().size();
		}

		// Example: 12 friends are formatted into home_page_friend_sub_label, which must take one
		// integer argument.
		String subTitle = String.format(activity.getResources().getString(R.string.home_page_friend_sub_label), size);
		activity.friendSubTitle.setText(subTitle);
	}

}
