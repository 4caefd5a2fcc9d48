/*
 * Selects the 1k voice rate. The label and the stored description come from the same string
 * resource, the code 1k is committed under voice_rate, and the dialog closes.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.content.SharedPreferences.Editor;
import android.view.View;

import com.obrinor.gps.R;

class VoiceRateOneKmClickListener implements View.OnClickListener {

	final SportSettingActivity activity;
	final Editor editor;
	final Dialog dialog;
	
	VoiceRateOneKmClickListener(SportSettingActivity fromActivity, Editor fromEditor, Dialog fromDialog) {
		activity = fromActivity;
		editor = fromEditor;
		dialog = fromDialog;
	}
	
	@Override
	public void onClick(View v) {
		activity.sportSettingFeqValue.setText(R.string.voice_rate_one_kilometers);
		editor.putString("voice_rate_description", activity.getString(R.string.voice_rate_one_kilometers));
		editor.putString("voice_rate", "1k");
		// A single commit writes the description and the rate code together, so both keys are
		// stored as a pair.
		editor.commit();
		dialog.dismiss();
	}

}
