/*
 * Handles a tap on a member row. If the user is not logged in, it clears
 * LoginFragment.loginPending and opens LoginActivity; otherwise it opens FriendHomePageActivity
 * for this member. The adapter supplies the context that launches either activity.
 */
package com.obrinor.gps.view.adapter;

import android.content.Intent;
import android.view.View;

import com.obrinor.common.ui.LoginActivity;
import com.obrinor.common.ui.LoginFragment;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.model.Members;
import com.obrinor.gps.view.FriendHomePageActivity;

/**
 * Function：成员item点击
 */
class MemberClickListener implements View.OnClickListener {
    final MembersAdapter adapter;
    final Members member;

    MemberClickListener(MembersAdapter adapter, Members member) {
        this.adapter = adapter;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        if (!UserShareHelper.isLoggedIn(adapter.context)) {
            LoginFragment.loginPending = false;
            Intent loginIntent = new Intent(adapter.context,
                    LoginActivity.class);
            adapter.context.startActivity(loginIntent);
        } else {
            Intent intent = new Intent(adapter.context,
                    FriendHomePageActivity.class);
            // The receiving activity gets "rank" set to true and "uName" set to the member's Uname
            // under these exact keys.
            intent.putExtra("rank", true);
            intent.putExtra("uName",
                    member.getUname());
            adapter.context.startActivity(intent);
        }
    }
}
