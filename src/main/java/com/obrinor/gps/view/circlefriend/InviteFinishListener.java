/*
 * Click handler that finishes the CircleInviteFriend activity it was built with, whatever view was
 * clicked.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

class InviteFinishListener implements View.OnClickListener {
	final CircleInviteFriend activity;
	InviteFinishListener(CircleInviteFriend activity) {
		this.activity = activity;				
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
