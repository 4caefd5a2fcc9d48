/*
 * Click handler that dismisses the dialog passed in at construction, whichever view was clicked.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
	final CircleGroupRankTable table;
	final Dialog dialog;
	DialogDismissListener(CircleGroupRankTable table, Dialog dialog) {
		this.table = table;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
