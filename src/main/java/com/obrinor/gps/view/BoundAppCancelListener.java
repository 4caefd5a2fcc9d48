/*
 * Cancel handler for a BoundAppDetailActivity dialog that only dismisses the dialog captured at
 * construction, sending no request.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class BoundAppCancelListener implements View.OnClickListener {
    final BoundAppDetailActivity activity;
    final Dialog dialog;

    BoundAppCancelListener(BoundAppDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
