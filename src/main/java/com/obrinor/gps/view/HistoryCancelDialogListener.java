/*
 * Click listener that dismisses the dialog it was built with and leaves the history activity
 * unchanged.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class HistoryCancelDialogListener implements View.OnClickListener {
    final HistoryActivity activity;
    final Dialog dialog;

    HistoryCancelDialogListener(HistoryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
