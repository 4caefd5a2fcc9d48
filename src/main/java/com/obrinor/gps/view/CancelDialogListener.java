package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

	private final FriendHomeMoreClickListener owner;	// 宿主
	private final Dialog dialog;						// 弹出窗口

	/**
	 * 构造函数
	 * @param owner 宿主
	 * @param dialog 弹出窗口
	 */
	CancelDialogListener(FriendHomeMoreClickListener owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismisses the waiting notice without changing any state.
		dialog.dismiss();
	}
}
