/*
 * Click listener that asks the rank table to join or quit the circle, then dismisses the dialog it
 * was given.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.Dialog;
import android.view.View;

class DismissAndReloadListener implements View.OnClickListener {
	
	final CircleGroupRankTable table;
	
	final Dialog dialog;

	DismissAndReloadListener(CircleGroupRankTable table, Dialog dialog) {
		this.table = table;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		table.joinOrQuitGroup();
		dialog.dismiss();
	}

}
