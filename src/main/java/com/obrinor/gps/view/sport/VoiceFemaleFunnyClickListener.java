/*
 * Applies the funny female voice style. The label shows its string, the same string is committed
 * as the description, the tv_vs_female_funny view's tag becomes the stored style, and the dialog
 * closes.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.content.SharedPreferences.Editor;
import android.view.View;

import com.obrinor.gps.R;

class VoiceFemaleFunnyClickListener implements View.OnClickListener {

	final SportSettingActivity activity;
	final Editor editor;
	final View view;
	final Dialog dialog;
	
	VoiceFemaleFunnyClickListener(SportSettingActivity fromActivity, Editor fromEditor, View fromView, Dialog fromDialog) {
		activity = fromActivity;
		editor = fromEditor;
		view = fromView;
		dialog = fromDialog;
	}
	
	@Override
	public void onClick(View v) {
		activity.sportSettingVoiceValue.setText(R.string.voice_style_audiofemalefunny);
		editor.putString("voice_style_description", activity.getString(R.string.voice_style_audiofemalefunny));
		// The stored style id is the text of that view's tag, so the layout must set a tag on it;
		// a null tag would throw here before the commit.
		editor.putString("voice_style", view.findViewById(R.id.tv_vs_female_funny).getTag().toString());
		editor.commit();
		dialog.dismiss();
	}

}
