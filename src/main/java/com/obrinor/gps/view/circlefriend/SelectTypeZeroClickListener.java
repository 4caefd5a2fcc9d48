/*
 * Click listener in the permission dialog that sets join permission value 0 on the activity, then
 * dismisses the dialog.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.Dialog;
import android.view.View;

class SelectTypeZeroClickListener implements View.OnClickListener {
	
	final CircleAddActivity activity;
	final Dialog dialog;

	SelectTypeZeroClickListener(CircleAddActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		activity.setJoinPermission(0);
		dialog.dismiss();
	}

}
