/*
 * Click handler that finishes the CircleMemberActivity it was built with, whatever view was
 * clicked.
 */
package com.obrinor.gps.view.circlefriend;

import android.view.View;

class MemberFinishListener implements View.OnClickListener {
	final CircleMemberActivity activity;
	MemberFinishListener(CircleMemberActivity activity) {
		this.activity = activity;				
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
