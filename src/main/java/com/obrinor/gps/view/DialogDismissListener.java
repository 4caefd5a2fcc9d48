/*
 * On click, only dismisses the dialog it was given and leaves the friend home page activity as it
 * is.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

	private final FriendHomePageActivity activity;	// 活动页面
	private final Dialog dialog;					// 弹出窗口

	/**
	 * 构造函数
	 * @param activity 活动页面
	 * @param dialog 弹出窗口
	 */
	DialogDismissListener(FriendHomePageActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
