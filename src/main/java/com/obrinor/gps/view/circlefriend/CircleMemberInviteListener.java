package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.view.View;

/**
 * Opens the invite screen for the circle shown, passing its group id and the current user name as
 * extras.
 */
class CircleMemberInviteListener implements View.OnClickListener {
    final CircleMemberActivity activity;

    CircleMemberInviteListener(CircleMemberActivity paramCircleMemberActivity) {
        this.activity = paramCircleMemberActivity;
    }

    public void onClick(View paramView) {
        Intent localIntent = new Intent(this.activity, CircleInviteFriend.class);
        localIntent.putExtra("gid", this.activity.groupId);
        localIntent.putExtra("uname", this.activity.userName);
        this.activity.startActivity(localIntent);
    }
}
