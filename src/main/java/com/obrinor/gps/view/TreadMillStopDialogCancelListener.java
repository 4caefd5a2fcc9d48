/*
 * Cancel button of the treadmill stop dialog: it only dismisses the dialog, so the session and the
 * treadmill protocol keep running.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class TreadMillStopDialogCancelListener implements View.OnClickListener {
    final TreadMillDataShowActivity activity;
    final Dialog dialog;
    TreadMillStopDialogCancelListener(TreadMillDataShowActivity a,Dialog d){
        activity = a;
        dialog = d;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
