package com.obrinor.gps.view.home.fragment;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the "current version" dialog when its cancel view is clicked.
 */
class DialogDismissListener implements View.OnClickListener {
    private final UpdateCheckCallback outerCallback;
    private final Dialog dialog;

    DialogDismissListener(UpdateCheckCallback outerCallback, Dialog dialog) {
        this.outerCallback = outerCallback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
