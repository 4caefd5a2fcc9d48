/*
 * Selects the 1m voice rate. The label and the stored description come from the same string
 * resource, the code 1m is committed under voice_rate, and the dialog closes.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.content.SharedPreferences.Editor;
import android.view.View;

import com.obrinor.gps.R;

class VoiceRateOneMinClickListener implements View.OnClickListener {

	final SportSettingActivity activity;
	final Editor editor;
	final Dialog dialog;

	VoiceRateOneMinClickListener(SportSettingActivity fromActivity, Editor fromEditor, Dialog fromDialog) {
		activity = fromActivity;
		editor = fromEditor;
		dialog = fromDialog;
	}
	
	@Override
	public void onClick(View v) {
		activity.sportSettingFeqValue.setText(R.string.voice_rate_one_minutes);
		editor.putString("voice_rate_description", activity.getString(R.string.voice_rate_one_minutes));
		editor.putString("voice_rate", "1m");
		// A single commit writes the description and the rate code together, so both keys are
		// stored as a pair.
		editor.commit();
		dialog.dismiss();
	}

}
