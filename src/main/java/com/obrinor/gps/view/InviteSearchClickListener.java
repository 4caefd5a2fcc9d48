/*
 * Search handler that reloads the full friend list through loadFriends when the input is empty,
 * and otherwise submits the text to onSearchSubmit.
 */
package com.obrinor.gps.view;

import android.text.TextUtils;
import android.view.View;

class InviteSearchClickListener implements View.OnClickListener {
    final ChatInviteFriendActivity activity;

    InviteSearchClickListener(ChatInviteFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(this.activity.searchInput.getText().toString())) {
            this.activity.loadFriends();
        } else {
            this.activity.onSearchSubmit(this.activity.searchInput.getText().toString());
        }
    }
}
