/*
 * Confirm button handler that dismisses the dialog first and then calls submitSignUp, so the
 * dialog is gone before sign-up submission starts.
 */
package com.obrinor.gps.view.match;

import android.app.Dialog;
import android.view.View;

class MatchDialogConfirmListener implements View.OnClickListener {

    final MatchDetailActivity activity;
    final Dialog dialog;

    MatchDialogConfirmListener(MatchDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.submitSignUp();
    }
}
