/*
 * Turns a tap in the countdown list into the countdown setting. The row position is itself the
 * number of seconds: position 5 shows 5 with a seconds unit in the activity's label and saves 5
 * under share_countdown before the dialog closes.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.widget.AdapterView;

class CountdownItemClickListener implements AdapterView.OnItemClickListener {

	final SportSettingActivity activity;
	final Dialog dialog;
	
	CountdownItemClickListener(SportSettingActivity fromActivity, Dialog formDialog) {
		activity = fromActivity;
		dialog = formDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		activity.sportSettingCountdownValue.setText(String.valueOf(position) + "秒");
		Editor editor = activity.sp_countdown.edit();
		editor.putInt("share_countdown", position);
		editor.commit();
		dialog.dismiss();
	}

}
