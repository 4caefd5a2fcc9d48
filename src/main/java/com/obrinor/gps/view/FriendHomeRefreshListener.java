/*
 * When clicked, opens the activity's delete popup anchored to its more button, whichever view
 * carries this listener.
 */
package com.obrinor.gps.view;

import android.view.View;

/**
 * 触发更多按钮点击
 */
class FriendHomeRefreshListener implements View.OnClickListener {

	private final FriendHomePageActivity activity;	// 活动页面

	/**
	 * 构造函数
	 * @param activity 活动页面
	 */
	FriendHomeRefreshListener(FriendHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDeletePopup(activity.moreButton);
	}

}
