/*
 * Chat button on the friend home page. It closes the activity's popup and, if the network is up,
 * builds a Privately from the friend's nickname, user name, zone, sex and picture, then opens
 * ChatActivity with it. Without network it only shows a toast.
 */
package com.obrinor.gps.view;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.R;
import com.obrinor.gps.model.Privately;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

/**
 * 聊天
 */
class FriendChatClickListener implements View.OnClickListener {

	private final FriendHomePageActivity activity;	// 活动页面

	/**
	 * 构造函数
	 * @param activity 活动页面
	 */
	FriendChatClickListener(FriendHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deletePopup.dismiss();
		if (AppHelper.isNetworkAvailable(activity)) {
			Intent intent = new Intent(activity, ChatActivity.class);
			Privately chat = new Privately();
			chat.setNickName(activity.nickName);
			chat.setUname(activity.uName);
			chat.setZone(activity.zone);
			chat.setSex(activity.sex);
			chat.setPic(activity.headPic);
			// A Privately can go into an intent extra only if it is Serializable or Parcelable.
			intent.putExtra("chat", chat);
			activity.startActivity(intent);
		} else {
			ToastUtil.getInstance().show(R.string.network_check);
		}
	}

}
