/*
 * Cancel handler that closes the ShareDialog through onBackPressed, the same route the device back
 * key takes.
 */
package com.obrinor.gps.view;

import android.view.View;

class ShareDialogCancelListener implements View.OnClickListener {
    final ShareDialog dialog;

    ShareDialogCancelListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.onBackPressed();
    }
}
