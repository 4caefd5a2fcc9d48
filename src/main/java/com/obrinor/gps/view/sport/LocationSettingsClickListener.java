/*
 * Dialog button handler that opens the system location settings. If that launch throws, it tries
 * the general settings screen, and then it cancels the dialog.
 */
package com.obrinor.gps.view.sport;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
	
	final ChooseModeActivity activity;
	
	LocationSettingsClickListener(ChooseModeActivity fromActivity) {
		activity = fromActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		try {
			activity.startActivityForResult(intent, 0);
		} catch (Exception e) {
			// fall back to the general settings screen
			intent.setAction(Settings.ACTION_SETTINGS);
			try {
				activity.startActivityForResult(intent, 0);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Reached even when both launches fail. cancel, unlike dismiss, also fires any cancel
		// listener set on the dialog.
		dialog.cancel();
	}

}
