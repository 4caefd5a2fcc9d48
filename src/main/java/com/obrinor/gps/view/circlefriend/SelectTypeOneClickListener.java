/*
 * Click listener in the permission dialog that sets join permission value 1 on the activity, then
 * dismisses the dialog.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.Dialog;
import android.view.View;

class SelectTypeOneClickListener implements View.OnClickListener {
	
	final CircleAddActivity activity;
	final Dialog dialog;

	SelectTypeOneClickListener(CircleAddActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		activity.setJoinPermission(1);
		dialog.dismiss();
	}

}
