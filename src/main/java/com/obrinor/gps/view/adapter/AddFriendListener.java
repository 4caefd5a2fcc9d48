/*
 * Click handler for the add-friend button on a stranger row of UserListAdapter. It passes the
 * row's user name and that button to the adapter's callback through showText.
 */
package com.obrinor.gps.view.adapter;

import android.view.View;

class AddFriendListener implements View.OnClickListener {

	final UserListAdapter outerAdapter;
	final String userName;
	final UserListAdapter.UserViewHolder holder;

	AddFriendListener(UserListAdapter outerAdapter, String userName, UserListAdapter.UserViewHolder holder) {
		this.outerAdapter = outerAdapter;
		this.userName = userName;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		outerAdapter.callback.showText(userName, holder.actionButton);
	}
}
