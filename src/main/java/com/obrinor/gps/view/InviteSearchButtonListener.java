/*
 * Search-button handler that passes the current search text to onSearchSubmit unchanged, even when
 * it is empty.
 */
package com.obrinor.gps.view;

import android.view.View;

class InviteSearchButtonListener implements View.OnClickListener {
    final ChatInviteFriendActivity activity;

    InviteSearchButtonListener(ChatInviteFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onSearchSubmit(this.activity.searchInput.getText().toString());
    }
}
