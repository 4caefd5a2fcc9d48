/*
 * Applies privacy level 2 when clicked. The level is committed under the privacy key before
 * getPrivacyText rebuilds the label text, which is then shown. The dialog is dismissed, and
 * submitScope(2) runs last.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.content.SharedPreferences.Editor;
import android.view.View;

class PrivacyPrivateClickListener implements View.OnClickListener {

	final SportSettingActivity activity;
	final Editor editor;
	final Dialog dialog;

	PrivacyPrivateClickListener(SportSettingActivity fromActivity, Editor fromEditor, Dialog fromDialog) {
		activity = fromActivity;
		editor = fromEditor;
		dialog = fromDialog;
	}

	@Override
	public void onClick(View v) {
		editor.putInt("privacy", 2);
		editor.commit();
		activity.privacyText = activity.getPrivacyText(activity);
		activity.sportSettingPrivateValue.setText(activity.privacyText);
		dialog.dismiss();
		activity.submitScope(2);
	}

}
