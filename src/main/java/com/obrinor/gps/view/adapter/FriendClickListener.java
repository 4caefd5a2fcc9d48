/*
 * Opens the friend home page for the tapped friend and starts it for a result with request code 1.
 * It passes that friend's user name and a "rank" flag set to true.
 */
package com.obrinor.gps.view.adapter;

import android.content.Intent;
import android.view.View;

import com.obrinor.gps.model.FriendModel;
import com.obrinor.gps.view.FriendHomePageActivity;
import com.obrinor.gps.view.home.HomeActivity;

class FriendClickListener implements View.OnClickListener {

    final FriendsAdapter owner;

    final FriendModel.FriendInfo friendInfo ;

    FriendClickListener(FriendsAdapter owner, FriendModel.FriendInfo friendInfo) {
        this.owner = owner;
        this.friendInfo =friendInfo ;
    }

    @Override
    public void onClick(View v) {
        // The adapter's context must be a HomeActivity, because onClick casts it to that class to
        // start the activity.
        Intent newIntent = new Intent(owner.context,
                FriendHomePageActivity.class);
        newIntent.putExtra("rank", true);
        newIntent.putExtra("uName", friendInfo.getuName());
        ((HomeActivity) owner.context).startActivityForResult(newIntent, 1);
    }
}
