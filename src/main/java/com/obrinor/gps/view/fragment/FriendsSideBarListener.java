/*
 * Jumps the friend list to the first row for the touched side-bar letter. s must hold at least one
 * character, and -1 from the adapter means no row has that letter, so the list stays where it is.
 */
package com.obrinor.gps.view.fragment;

import com.obrinor.gps.view.sortlistview.SideBar;

class FriendsSideBarListener implements SideBar.OnTouchingLetterChangedListener {
	private final FriendsFragment fragment;

	FriendsSideBarListener(FriendsFragment friendsFragment) {
		fragment = friendsFragment;
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int position = fragment.friendsAdapter.findPositionForLetter(s.charAt(0));
		if (position != -1) {
			fragment.friendsListView.setSelection(position);
		}
	}
}
