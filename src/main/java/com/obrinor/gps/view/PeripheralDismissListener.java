/*
 * Click handler that only dismisses the dialog given at construction; onClick does not use the
 * stored activity.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class PeripheralDismissListener implements View.OnClickListener {

    final PeripheralSyncActivity activity;
    final Dialog dialog;

    PeripheralDismissListener(PeripheralSyncActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
