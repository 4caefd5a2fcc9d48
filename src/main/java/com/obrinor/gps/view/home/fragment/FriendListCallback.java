/*
 * Completion callback for MineFragment.loadFriends. It reads the response object it shares with
 * the ResponseHandler rather than the result string, caches the friend count in preferences for
 * offline use, and writes the formatted count into the friends subtitle.
 */
package com.obrinor.gps.view.home.fragment;

import com.obrinor.gps.R;
import com.obrinor.gps.http.PrefKeys;
import com.obrinor.gps.model.UserFriendsModel;
import com.obrinor.gps.response.UserFriendsResponse;
import com.obrinor.gps.task.StringCallback;

class FriendListCallback implements StringCallback{
    final MineFragment fragment;
    final UserFriendsResponse response;

    FriendListCallback(MineFragment fragment, UserFriendsResponse response) {
        this.fragment = fragment;
        this.response = response;
    }

    @Override
    public void onResult(String result) {
        // Stays 0 when the response has no model or no friend list; the subtitle then shows 0 and
        // the cached count keeps its previous value.
        int friendCount = 0;
        UserFriendsModel modelData = response.getUserFriends();
        if (null != modelData && modelData.getFriends() != null) {
            friendCount = modelData.getFriends().size();
            // refreshContent reads this cached value back when the network is unavailable.
            fragment.prefs.put(PrefKeys.friendCountKey, friendCount).commit();
        }
        // The string resource is a format pattern with one integer slot; 12 friends, for example,
        // fills it with 12.
        String friendSubLabel = String.format(fragment.getResources().getString(R.string.home_page_friend_sub_label), friendCount);
        fragment.friendSubTitle.setText(friendSubLabel);
    }
}
