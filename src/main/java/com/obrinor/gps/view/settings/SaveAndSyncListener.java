/*
 * Handles the confirm button of the push-settings dialog. It closes the dialog, saves the staged
 * push edits and, for a logged-in user, starts a privacy-settings task with the argument "update".
 */
package com.obrinor.gps.view.settings;

import android.app.Dialog;
import android.view.View;

import com.obrinor.common.utils.PrivacySettingTask;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.application.MyApplication;

class SaveAndSyncListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;

    SaveAndSyncListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The commit runs before the login check, so the switch edits are saved locally even when
        // no sync task starts.
        activity.pushEditor.commit();
        if (UserShareHelper.isLoggedIn(MyApplication.getInstance())) {
            (new PrivacySettingTask(activity)).execute(new String[]{"update"});
        }
    }
}
