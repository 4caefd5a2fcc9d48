/*
 * Click handler that dismisses the statistics dialog it was built with, and skips the call when it
 * was given no dialog.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.view.View;

class StatisticsDialogCloseListener implements View.OnClickListener {
	
	final StatisticsActivity activity;
	final Dialog dialog;
	
	StatisticsDialogCloseListener(StatisticsActivity fromActivity, Dialog fromDialog) {
		activity = fromActivity;
		dialog = fromDialog;
	}

	@Override
	public void onClick(View v) {
		if (null != dialog) {
			dialog.dismiss();
		}
	}

}
