/*
 * Dialog button handler that dismisses the dialog delivering the click, since that parameter
 * shadows the stored WealShareDialog field.
 */
package com.obrinor.gps.view.weal;

import android.content.DialogInterface;

class DialogDismissAltListener implements DialogInterface.OnClickListener {
    final WealShareDialog dialog;

    DialogDismissAltListener(WealShareDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
