/*
 * Closes the dialog first and then asks the welcome activity to schedule its start step.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class WelcomeCloseListener implements View.OnClickListener {

    final WelcomeActivity activity;
    final Dialog dialog;

    WelcomeCloseListener(WelcomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.scheduleStart();
    }
}
