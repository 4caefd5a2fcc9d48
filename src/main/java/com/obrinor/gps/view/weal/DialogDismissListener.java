/*
 * Dismisses the DialogInterface passed to onClick, whatever button index arrives; onClick reads
 * nothing from the stored WealShareDialog.
 */
package com.obrinor.gps.view.weal;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final WealShareDialog dialog;

    DialogDismissListener(WealShareDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
