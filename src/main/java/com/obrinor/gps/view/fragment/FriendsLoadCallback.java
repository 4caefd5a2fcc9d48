/*
 * Applies a friend-list reply to FriendsFragment. A null model, a null list or zero friends shows
 * the no-friends text. Otherwise the list gets label rows and is copied into displayedFriends for
 * the adapter.
 */
package com.obrinor.gps.view.fragment;

import android.view.View;

import com.obrinor.gps.R;
import com.obrinor.gps.task.StringCallback;
import com.obrinor.gps.model.UserFriendsModel;
import com.obrinor.gps.response.UserFriendsResponse;

class FriendsLoadCallback implements StringCallback {
	private final FriendsFragment fragment;
	private final UserFriendsResponse response;

	FriendsLoadCallback(FriendsFragment friendsFragment,
			UserFriendsResponse response) {
		fragment = friendsFragment;
		this.response = response;
	}

	@Override
	public void onResult(String errMessage) {
		UserFriendsModel model = this.response.getUserFriends();
		if (model != null && model.getFriends() != null) {
			// Stored before grouping, so friends itself gains the label rows and stays aligned
			// with the adapter's copy for onItemClick.
			fragment.friends = model.getFriends();
			if (fragment.friends.size() == 0) {
				fragment.friendsListLayout.setVisibility(View.GONE);
				fragment.emptyTextView.setVisibility(View.VISIBLE);
				fragment.emptyTextView.setText(fragment.mContext.getResources()
						.getString(R.string.no_friends));
			} else {
				fragment.friendsListLayout.setVisibility(View.VISIBLE);
				fragment.emptyTextView.setVisibility(View.GONE);
				// Grouping sorts and inserts labels in place, so it must run before the copy
				// below.
				fragment.groupFriendsByAlphabet(fragment.friends);

				fragment.displayedFriends.clear();
				fragment.displayedFriends.addAll(fragment.friends);
				fragment.friendsAdapter.setFriends(fragment.displayedFriends);
			}
		} else {
			fragment.friendsListLayout.setVisibility(View.GONE);
			fragment.emptyTextView.setVisibility(View.VISIBLE);
			fragment.emptyTextView.setText(fragment.mContext.getResources()
					.getString(R.string.no_friends));
		}
	}
}
