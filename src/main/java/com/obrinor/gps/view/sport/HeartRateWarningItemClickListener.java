/*
 * Saves a heart-rate warning limit picked from a list and keeps the maximum strictly above the
 * minimum. matchType selects which limit changes, and the row gives the value. The activity field,
 * the label and the preference are updated together, and the dialog closes only on success. A
 * matchType that matches neither id does nothing.
 */
package com.obrinor.gps.view.sport;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class HeartRateWarningItemClickListener implements AdapterView.OnItemClickListener {

	final SportSettingActivity activity;
	final int matchType;
	final Dialog dialog;

	HeartRateWarningItemClickListener(SportSettingActivity fromActivity, int fromMatchType, Dialog fromDialog) {
		activity = fromActivity;
		matchType = fromMatchType;
		dialog = fromDialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (matchType) {
		case R.id.user_info_match_max:
			// Rows are 0-based, so position 59 means 60. With a minimum of 60 that is rejected,
			// the toast shows, and the dialog stays open for another pick.
			if(position + 1 <= activity.minHeartrate) {
				ToastUtil.getInstance().show("最大心率预警值必须大于最小心率预警，请重新选择");
			} else {
				activity.spHeartrate.edit().putInt("heartrate_warning_max", position + 1).commit();
				activity.maxHeartrate = position + 1;
				activity.userInfoMatchMaxValue.setText("" + (position + 1));
				dialog.dismiss();
			}
			break;
		case R.id.user_info_match_min:
			if(position + 1 >= activity.maxHeartrate) {
				ToastUtil.getInstance().show("最小心率预警值必须小于最大心率预警，请重新选择");
			} else {
				activity.spHeartrate.edit().putInt("heartrate_warning_min", position + 1).commit();
				activity.minHeartrate = position + 1;
				activity.userInfoMatchMinValue.setText("" + (position + 1));
				dialog.dismiss();
			}
			break;
		}
	}

}
