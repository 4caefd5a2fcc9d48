/*
 * Turns a row picked in the height list into a height value. It commits that value to userInfo,
 * then either syncs it to the server or just refreshes the label, and closes the dialog.
 */
package com.obrinor.gps.view.settings;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;

class HeightPickListener implements AdapterView.OnItemClickListener {

	final UserInfoSettingActivity settingActivity;
	final Dialog dialog;

	HeightPickListener(UserInfoSettingActivity activity, Dialog dialog) {
		this.settingActivity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Rows map to heights starting at 100. Position 0 is 100 cm and position 70 is 170 cm.
		int height = position + 100;
		settingActivity.userInfo.put("height", Integer.valueOf(height)).commit();
		LogUtils.logError(
				"height :" + settingActivity.userInfo.getInt("height", 99));
		// When logged in, the activity's height field is set before UpdateUserInfoTask is started,
		// so the task can read the new value.
		if (UserShareHelper.isLoggedIn(settingActivity)) {
			settingActivity.updateViews();
			settingActivity.height = height;
			settingActivity.new UpdateUserInfoTask(settingActivity, true)
					.execute();
		} else {
			// When logged out, the label is rebuilt from the committed value; 170 is used only if
			// the key is absent.
			settingActivity.heightText = String
					.valueOf(settingActivity.userInfo.getInt("height", 170))
					+ " " + settingActivity.getString(R.string.cm);
			settingActivity.heightTv.setText(settingActivity.heightText);
		}
		dialog.dismiss();
	}
}
