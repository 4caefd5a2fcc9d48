/*
 * Closes whichever dialog raised the click; the parameter named dialog hides the field of the same
 * name, whatever button arrives.
 */
package com.obrinor.gps.view.weal;

import android.content.DialogInterface;

class DialogDismissExtraListener implements DialogInterface.OnClickListener {
    final WealShareDialog dialog;

    DialogDismissExtraListener(WealShareDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
