/*
 * Opens the circle creator's home page from the group detail screen, or opens the login screen
 * instead when no user is signed in.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.view.View;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.view.FriendHomePageActivity;

/**
 * 群创建者部分点击监听器。
 *
 */
class GroupCreatorClickListener implements View.OnClickListener {

    final GroupDetailActivity activity;

    GroupCreatorClickListener(GroupDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 先判断是否登录，如果登录才能够跳转
        boolean isLogin = UserShareHelper.isLoggedIn(activity);
        if (!isLogin) {
            // The shared loginPending flag is reset before the login screen opens.
            LoginFragment.loginPending = false;
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), FriendHomePageActivity.class);
            // The rank flag and the creator's user name from the loaded groupInfo identify whose
            // page to open. groupInfo must already be loaded, or reading it here throws.
            intent.putExtra("rank", true);
            intent.putExtra("uName", activity.groupInfo.getCreate_uname());
            activity.startActivity(intent);
        }
    }

}
