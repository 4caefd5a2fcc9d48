/*
 * Closes the dialog passed at construction when its view is clicked; nothing else on the history
 * activity changes.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

/**
 * dismiss dialog listener
 */
class HistoryDismissDialogListener implements View.OnClickListener {
    final HistoryActivity activity;
    final Dialog dialog;

    HistoryDismissDialogListener(HistoryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
