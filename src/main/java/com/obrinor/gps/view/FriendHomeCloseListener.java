/*
 * Close button of the friend home error dialog. It dismisses and clears the dialog reference if
 * one is set, then finishes the activity.
 */
package com.obrinor.gps.view;

import android.view.View;

/**
 * 错误弹框关闭
 */
class FriendHomeCloseListener implements View.OnClickListener {

	private final FriendHomePageActivity activity;	// 活动页面

	/**
	 * 构造函数
	 * @param activity 活动页面
	 */
	FriendHomeCloseListener(FriendHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.noUserDialog != null) {
			activity.noUserDialog.dismiss();
			activity.noUserDialog = null;
		}
		activity.finish();
	}
}
