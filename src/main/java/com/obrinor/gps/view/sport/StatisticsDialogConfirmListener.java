package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.view.View;

/**
 * "Run in background" button of the quit dialog: closes the dialog and sends the task to the
 * back while the sport keeps recording.
 */
class StatisticsDialogConfirmListener implements View.OnClickListener {

	final StatisticsActivity activity;
	final Dialog dialog;

	StatisticsDialogConfirmListener(StatisticsActivity fromActivity, Dialog fromDialog) {
		activity = fromActivity;
		dialog = fromDialog;
	}

	@Override
	public void onClick(View v) {
		if (null != dialog) {
			dialog.dismiss();
		}
		activity.moveTaskToBack(true);
	}

}
