/*
 * Click handler that calls inviteSelected on its CircleInviteFriend activity for any click.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

class InviteSubmitListener implements View.OnClickListener{
	final CircleInviteFriend activity;
	InviteSubmitListener(CircleInviteFriend activity) {
		this.activity = activity;				
	}
	@Override
	public void onClick(View v) {
		activity.inviteSelected();
	}
}
