/*
 * Click handler that finishes the CircleInviteFriend activity it was built with, whatever view was
 * clicked.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

class InviteBackListener implements View.OnClickListener {	
	final CircleInviteFriend activity;
	InviteBackListener(CircleInviteFriend activity) {
		this.activity = activity;				
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
