/*
 * Dialog button handler whose only action is dismissing the clicked dialog; its activity field is
 * not used here.
 */
package com.obrinor.gps.view.home;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    ExitDialogListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
