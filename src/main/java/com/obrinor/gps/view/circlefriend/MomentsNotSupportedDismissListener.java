/*
 * OK-button handler for the "not supported" alert raised by MomentsClickListener. It only
 * dismisses that alert, and the stored owner is not read here.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.DialogInterface;

class MomentsNotSupportedDismissListener implements DialogInterface.OnClickListener {
    final MomentsClickListener owner;

    MomentsNotSupportedDismissListener(MomentsClickListener owner) {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
