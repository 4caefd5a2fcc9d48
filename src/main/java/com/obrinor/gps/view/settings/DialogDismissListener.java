/*
 * Click listener that only dismisses the dialog it was built with, leaving the staged push-setting
 * edits uncommitted.
 */
package com.obrinor.gps.view.settings;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final SettingActivity activity;
    final Dialog dialog;

    DialogDismissListener(SettingActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
