/*
 * Close handler that finishes ChatInviteFriendActivity directly, without setting a result first.
 */
package com.obrinor.gps.view;

import android.view.View;

class InviteCloseListener implements View.OnClickListener {
    final ChatInviteFriendActivity activity;

    InviteCloseListener(ChatInviteFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
