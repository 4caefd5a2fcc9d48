/*
 * Click handler with no state of its own that forwards every click to the friend treadmill page's
 * openBrandLink.
 */
package com.obrinor.gps.view.recorddetail;

import android.view.View;

class FriendClickListener implements View.OnClickListener {

    final TreadmillDetailRecordFriend friend;

    FriendClickListener(TreadmillDetailRecordFriend friendPage) {
        this.friend = friendPage;
    }

    @Override
    public void onClick(View v) {

        friend.openBrandLink();
    }

}
