/*
 * Click handler whose only action is to call the activity's openInviteFriends.
 */
package com.obrinor.gps.view;

import android.view.View;

class PrivatelyRefreshListener implements View.OnClickListener {

    final PrivatelyActivity activity;

    PrivatelyRefreshListener(PrivatelyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openInviteFriends();
    }

}
