/*
 * Button listener that dismisses the DialogInterface it is called with, regardless of which button
 * index was pressed.
 */
package com.obrinor.gps.view.weal;

import android.content.DialogInterface;

class DialogDismissLastListener implements DialogInterface.OnClickListener {
    final WealShareDialog dialog;

    DialogDismissLastListener(WealShareDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
