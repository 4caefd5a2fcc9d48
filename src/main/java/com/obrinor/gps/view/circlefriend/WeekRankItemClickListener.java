/*
 * Opens the home page of the user tapped in this week's rank, or opens the login screen when no
 * user is signed in.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.model.RankModel;
import com.obrinor.gps.view.FriendHomePageActivity;

/**
 * 本周排行榜列表条目点击事件监听器。
 *
 */
class WeekRankItemClickListener implements AdapterView.OnItemClickListener {

    final GroupWeekActivity activity;

    WeekRankItemClickListener(GroupWeekActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The login check and the login intent use the context held in FeedbackAPI.mContext, not
        // this screen.
        boolean isLogin = UserShareHelper.isLoggedIn(FeedbackAPI.mContext);
        if (!isLogin) {
            // The shared loginPending flag is reset before the login screen opens.
            LoginFragment.loginPending = false;
            Intent intent = new Intent(FeedbackAPI.mContext, LoginActivity.class);
            activity.startActivity(intent);
        } else {
            // Header views count toward position, so subtracting them gives the index in rankList.
            // With one header, position 1 is item 0, and header taps are skipped.
            position -= activity.listView.getHeaderViewsCount();
            if (position >= 0) {
                RankModel.RankInfo info = activity.rankList.get(position);
                // A row whose nickname equals the screen's nickName opens nothing. nickName must
                // be non-null here, or this call throws.
                if (!activity.nickName.equals(info.getNickName())) {
                    Intent intent = new Intent(activity.getApplicationContext(), FriendHomePageActivity.class);
                    intent.putExtra("rank", true);
                    intent.putExtra("uName", info.getuName());
                    activity.startActivity(intent);
                }
            }
        }
    }

}
