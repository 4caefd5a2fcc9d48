/*
 * Handles picking the value 2 in the sex dialog by committing it to the activity's userInfo, then
 * refreshing the screen and closing the dialog.
 */
package com.obrinor.gps.view.settings;

import android.app.Dialog;
import android.view.View;

import com.obrinor.common.utils.UserShareHelper;

class FemaleSexClickListener implements View.OnClickListener {

    final UserInfoSettingActivity settingActivity;
    final Dialog dialog;

    FemaleSexClickListener(UserInfoSettingActivity activity, Dialog dialog) {
        this.settingActivity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The value is committed locally before any network call, so it persists even when the
        // user is logged out or the update fails.
        settingActivity.userInfo.put("sex", Integer.valueOf(2)).commit();
        // A logged-in user also gets a server update through UpdateUserInfoTask. Otherwise only
        // the label is re-read from stored preferences.
        if (UserShareHelper.isLoggedIn(settingActivity)) {
            settingActivity.updateViews();
            settingActivity.new UpdateUserInfoTask(settingActivity, true)
                    .execute();
        } else {
            settingActivity.sexText = UserShareHelper
                    .getSexText(settingActivity);
            settingActivity.sexTv.setText(settingActivity.sexText);
        }
        dialog.dismiss();
    }
}
