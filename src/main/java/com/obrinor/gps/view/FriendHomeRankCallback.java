/*
 * Shows or hides the friend home page sections when the ranking request returns, based on the
 * isshow flag of the parsed response. When isshow is 1, the privacy notice is shown and the
 * record, best record, friends and events groups are hidden along with all six dividers. Any other
 * value does the reverse. Progress is dismissed on each path that finishes without an exception,
 * including a null model.
 */
package com.obrinor.gps.view;

import android.view.View;

import com.obrinor.gps.R;
import com.obrinor.gps.model.RankFriendModel;
import com.obrinor.gps.response.RankFriendResponse;
import com.obrinor.gps.task.StringCallback;

/**
 * 获取好友排行
 * isshow 为 1 时显示隐私提示并隐藏其余内容
 */
class FriendHomeRankCallback implements StringCallback {

	private final FriendHomePageActivity activity;	// 活动页面
	private final RankFriendResponse response;		// 排行好友响应解析

	/**
	 * 构造函数
	 * @param activity 活动页面
	 * @param response 排行好友响应解析
	 */
	FriendHomeRankCallback(FriendHomePageActivity activity, RankFriendResponse response) {
		this.activity = activity;
		this.response = response;
	}

	@Override
	public void onResult(String result) {
		try {
			RankFriendModel rankFriends = response.getRankFriend();
			// A null model leaves all visibility unchanged.
			if (rankFriends == null) {
				activity.dismissProgress();
				return;
			}

			// Dividers are looked up by id on each call. A missing id gives null, and the
			// exception from using it is printed without reaching dismissProgress.
			View divider1 = activity.findViewById(R.id.divider1);
			View divider2 = activity.findViewById(R.id.divider2);
			View divider3 = activity.findViewById(R.id.divider3);
			View divider4 = activity.findViewById(R.id.divider4);
			View divider5 = activity.findViewById(R.id.divider5);
			View divider6 = activity.findViewById(R.id.divider6);

			// Example: isshow 1 leaves only privacySettingGroup visible; isshow 0 or 2 hides it
			// and shows the four content groups.
			if (rankFriends.getIsshow() == 1) {
				activity.privacySettingGroup.setVisibility(View.VISIBLE);
				divider1.setVisibility(View.GONE);

				activity.recordGroup.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);

				activity.bestRecordGroup.setVisibility(View.GONE);
				divider3.setVisibility(View.GONE);

				activity.friendsGroup.setVisibility(View.GONE);
				divider4.setVisibility(View.GONE);

				activity.friendEventGroup.setVisibility(View.GONE);
				divider5.setVisibility(View.GONE);
				divider6.setVisibility(View.GONE);
			} else {
				activity.privacySettingGroup.setVisibility(View.GONE);
				divider1.setVisibility(View.VISIBLE);

				activity.recordGroup.setVisibility(View.VISIBLE);
				divider2.setVisibility(View.VISIBLE);

				activity.bestRecordGroup.setVisibility(View.VISIBLE);
				divider3.setVisibility(View.VISIBLE);

				activity.friendsGroup.setVisibility(View.VISIBLE);
				divider4.setVisibility(View.VISIBLE);

				activity.friendEventGroup.setVisibility(View.VISIBLE);
				divider5.setVisibility(View.VISIBLE);
				divider6.setVisibility(View.VISIBLE);
			}

			activity.dismissProgress();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
