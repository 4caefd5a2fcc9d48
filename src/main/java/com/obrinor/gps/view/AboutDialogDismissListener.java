/*
 * Dialog button handler tied to AboutActivity that closes whichever dialog delivered the click,
 * whatever button was pressed.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

class AboutDialogDismissListener implements DialogInterface.OnClickListener {
    final AboutActivity activity;

    AboutDialogDismissListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
