/*
 * Turns a row picked in the weight list into a weight value. It commits that value to userInfo,
 * then either syncs it to the server or just refreshes the label, and closes the dialog.
 */
package com.obrinor.gps.view.settings;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;

class WeightPickListener implements AdapterView.OnItemClickListener {

	final UserInfoSettingActivity settingActivity;
	final Dialog dialog;

	WeightPickListener(UserInfoSettingActivity activity, Dialog dialog) {
		this.settingActivity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Rows map to weights starting at 20. Position 0 is 20 kg and position 40 is 60 kg.
		int weight = position + 20;
		settingActivity.userInfo.put("weight", Integer.valueOf(weight)).commit();
		LogUtils.logError("weight :" + settingActivity.weight);
		// When logged in, the activity's weight field is set before updateViews and
		// UpdateUserInfoTask, so both can see the new value.
		if (UserShareHelper.isLoggedIn(settingActivity)) {
			settingActivity.weight = weight;
			settingActivity.updateViews();
			settingActivity.new UpdateUserInfoTask(settingActivity, true)
					.execute();
		} else {
			// When logged out, the label is rebuilt from the committed value; 60 is used only if
			// the key is absent.
			settingActivity.weightText = String
					.valueOf(settingActivity.userInfo.getInt("weight", 60))
					+ " " + settingActivity.getString(R.string.kilogram);
			settingActivity.weightTv.setText(settingActivity.weightText);
		}
		dialog.dismiss();
	}
}
