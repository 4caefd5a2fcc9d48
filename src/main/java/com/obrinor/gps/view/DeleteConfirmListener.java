/*
 * Confirm button of the delete-friend dialog: on click it runs addFriend on the activity, reached
 * through the owning more-button listener, and then dismisses the dialog.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {

	private final FriendHomeMoreClickListener owner;	// 宿主
	private final Dialog dialog;						// 弹出窗口

	/**
	 * 构造函数
	 * @param owner 宿主
	 * @param dialog 弹出窗口
	 */
	DeleteConfirmListener(FriendHomeMoreClickListener owner, Dialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.activity.addFriend();
		dialog.dismiss();
	}
}
