package com.obrinor.gps.view.home;

import android.app.Dialog;
import android.view.View;

/**
 * "Run in background" button of the quit dialog: closes the dialog and sends the app's task to
 * the back, leaving it running.
 */
class BackgroundClickListener implements View.OnClickListener {
    final HomeActivity activity;

    final Dialog dialog;

    BackgroundClickListener(HomeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog != null) dialog.dismiss();
        activity.moveTaskToBack(true);
    }
}
