/*
 * Click handler for the invite button on a non-Obrinor row of UserListAdapter. The first click for
 * an outer id adds that id to the adapter's shared invitedOuterIds and saves the whole list to the
 * invited_friends preferences. It then calls the callback's showHint with the user's name and the
 * button. Later clicks for an id already in the list do nothing.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.obrinor.gps.model.UserModel.User;

class InviteFriendListener implements View.OnClickListener {

	final UserListAdapter outerAdapter;
	final String outerId;
	final User user;
	final UserListAdapter.UserViewHolder holder;

	InviteFriendListener(UserListAdapter outerAdapter, String outerId, User user, UserListAdapter.UserViewHolder holder) {
		this.outerAdapter = outerAdapter;
		this.outerId = outerId;
		this.user = user;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		if (!outerAdapter.invitedOuterIds.contains(outerId)) {
			outerAdapter.invitedOuterIds.add(outerId);

			SharedPreferences sp = outerAdapter.context.getSharedPreferences("invited_friends", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			// Saved in List.toString form, for example "[a, b]", which the UserListAdapter
			// constructor parses back when it is next created.
			ed.putString("invited_friends", outerAdapter.invitedOuterIds.toString());
			ed.commit();

			String name = user.getName();
			outerAdapter.callback.showHint(name, holder.actionButton);
		}
	}
}
