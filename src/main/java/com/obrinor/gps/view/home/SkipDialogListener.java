/*
 * Dialog button handler whose only step is dismissing the clicked dialog; its activity field goes
 * unused here.
 */
package com.obrinor.gps.view.home;

import android.content.DialogInterface;

class SkipDialogListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    SkipDialogListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
