/*
 * When scrolling stops, highlights the side-bar entry for the first letter of the first visible
 * row.
 */
package com.obrinor.gps.view.fragment;

import android.widget.AbsListView;

class FriendsScrollListener implements AbsListView.OnScrollListener {
	private final FriendsFragment fragment;

	FriendsScrollListener(FriendsFragment friendsFragment) {
		fragment = friendsFragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only on idle, so the bar is not updated on every scrolled frame.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			int position = fragment.friendsListView.getFirstVisiblePosition();

			// 将首字母换算成侧边栏的索引，'#'排在最后
			int c = fragment.friendsAdapter.getFirstLetterAt(position);
			// For example, C (67) becomes 2 and # becomes 26; any other character is passed on as
			// its raw code.
			if (c >= 'A' && c <= 'Z') {
				c -= 'A';
			} else if (c == '#') {
				c = 26;
			}
			fragment.sideBar.setChoose(c);
		}
	}
}
