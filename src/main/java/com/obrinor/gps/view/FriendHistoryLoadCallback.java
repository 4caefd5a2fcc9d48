package com.obrinor.gps.view;

import com.obrinor.gps.response.UserSportInfoResponse;
import com.obrinor.gps.task.StringCallback;

/**
 * 获取用户信息回调处理
 */
class FriendHistoryLoadCallback implements StringCallback {

	private final FriendHistoryActivity activity;	// 活动页面
	private final UserSportInfoResponse response;		// 用户信息加载响应

	/**
	 * 构造函数
	 * @param activity 活动页面
	 * @param response 用户信息加载响应
	 */
	FriendHistoryLoadCallback(FriendHistoryActivity activity, UserSportInfoResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void onResult(String result) {
		// A result that fails the activity's check shows the no-user dialog instead of updating
		// the page.
		if (!activity.checkResponseResult(result)) {
			activity.showNoUserDialog();
		} else {
			try {
				// The data is read from the response, not from result. A parse failure is printed
				// only.
				activity.updateUserSportInfo(response.getUserSportInfo());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
