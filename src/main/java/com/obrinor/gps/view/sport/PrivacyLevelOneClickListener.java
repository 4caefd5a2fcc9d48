/*
 * Applies privacy level 1 when clicked. The level is committed under the privacy key before
 * getPrivacyText rebuilds the label text, which is then shown. The dialog is dismissed, and
 * submitScope(1) runs last.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.content.SharedPreferences.Editor;
import android.view.View;

class PrivacyLevelOneClickListener implements View.OnClickListener {

	final SportSettingActivity activity;
	final Editor editor;
	final Dialog dialog;

	PrivacyLevelOneClickListener(SportSettingActivity fromActivity, Editor fromEditor, Dialog fromDialog) {
		activity = fromActivity;
		editor = fromEditor;
		dialog = fromDialog;
	}

	@Override
	public void onClick(View v) {
		editor.putInt("privacy", 1);
		editor.commit();
		activity.privacyText = activity.getPrivacyText(activity);
		activity.sportSettingPrivateValue.setText(activity.privacyText);
		dialog.dismiss();
		activity.submitScope(1);
	}

}
