/*
 * Click handler that opens the CircleInviteFriend screen from a CircleMemberActivity. It passes
 * that activity's group id and user name as the "gid" and "uname" extras.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.view.View;

class CircleMemberInviteListener implements View.OnClickListener {
    final CircleMemberActivity activity;

    CircleMemberInviteListener(CircleMemberActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, CircleInviteFriend.class);
        intent.putExtra("gid", this.activity.groupId);
        intent.putExtra("uname", this.activity.userName);
        this.activity.startActivity(intent);
    }
}
