package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class NearPersonDismissListener implements View.OnClickListener {
    final NearPersionActivity activity;
    final Dialog dialog;

    NearPersonDismissListener(NearPersionActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only closes the dialog. The list and filter stay unchanged.
        this.dialog.dismiss();
    }
}
