package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class DeleteCancelListener implements View.OnClickListener {

	private final FriendHomeMoreClickListener owner;	// 宿主
	private final Dialog dialog;						// 弹出窗口

	/**
	 * 构造函数
	 * @param owner 宿主
	 * @param dialog 弹出窗口
	 */
	DeleteCancelListener(FriendHomeMoreClickListener owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Closes without changing friendState.
		dialog.dismiss();
	}
}
