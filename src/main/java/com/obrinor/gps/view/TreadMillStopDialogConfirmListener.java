/*
 * Confirm button of the treadmill stop dialog: dismisses the dialog, resets the treadmill protocol
 * through the activity's treadmill service, then closes the data screen.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class TreadMillStopDialogConfirmListener implements View.OnClickListener {
    final TreadMillDataShowActivity activity;
    final Dialog dialog;
    TreadMillStopDialogConfirmListener(TreadMillDataShowActivity a,Dialog d){
        activity = a;
        dialog = d;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // 处理停止的请求
        activity.treadmillService.resetProtocol();
        activity.finish();
    }
}
