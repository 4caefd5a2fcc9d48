/*
 * Action behind the more button on the friend home page, chosen by the activity's friendState once
 * its popup is closed. State 2 shows a notice dialog with only a cancel button. State 1 asks for
 * delete confirmation through DeleteConfirmListener and DeleteCancelListener. State 0 calls
 * addFriend directly. Any other state only closes the popup. The activity field is package-visible
 * so the dialog listeners can reach it through this owner.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obrinor.gps.R;

/**
 * 更多设置
 */
class FriendHomeMoreClickListener implements View.OnClickListener {

	final FriendHomePageActivity activity;	// 活动页面

	/**
	 * 构造函数
	 * @param activity 活动页面
	 */
	FriendHomeMoreClickListener(FriendHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deletePopup.dismiss();
		if (activity.friendState == 2) {// 请求的好友
			// API 11 and newer get a Holo dialog theme; older versions get the plain dialog theme.
			Dialog longDeleteDialog = new Dialog(activity, android.os.Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog_NoActionBar : android.R.style.Theme_Dialog);
			longDeleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final LayoutInflater inflater = activity.getLayoutInflater();
			View longDeleteView = inflater.inflate(R.layout.most_update_version, null);
			TextView delete_title = (TextView) longDeleteView.findViewById(R.id.sift_title);
			// The notice reuses the version-update layout and fills its title and content views
			// with the notice text.
			delete_title.setText("提示");

			TextView contentTextview = (TextView) longDeleteView.findViewById(R.id.more_app_version);
			contentTextview.setText("正在等待对方验证，请耐心等候");
			View cancel_long_delete = longDeleteView.findViewById(R.id.cancel);
			cancel_long_delete.setOnClickListener(new CancelDialogListener(this, longDeleteDialog));
			longDeleteDialog.setContentView(longDeleteView);
			longDeleteDialog.show();
		} else if (activity.friendState == 1) {//已是好友
			final Dialog deleteDialog = new Dialog(activity, android.os.Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
			deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			final LayoutInflater inflater = activity.getLayoutInflater();
			View homeDeleteView = inflater.inflate(R.layout.dialog_delete, null);
			TextView message = (TextView) homeDeleteView.findViewById(R.id.delete_message);
			message.setText("确定要删除好友？");
			deleteDialog.setContentView(homeDeleteView);
			View delete_art = homeDeleteView.findViewById(R.id.ok);
			delete_art.setOnClickListener(new DeleteConfirmListener(this, deleteDialog));
			View delete_cancel = homeDeleteView.findViewById(R.id.cancel);
			delete_cancel.setOnClickListener(new DeleteCancelListener(this, deleteDialog));
			deleteDialog.show();
		} else if (activity.friendState == 0) {//陌生人
			activity.addFriend();
		}
	}

}
