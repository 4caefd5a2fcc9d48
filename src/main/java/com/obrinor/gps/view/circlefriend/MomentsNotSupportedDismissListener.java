package com.obrinor.gps.view.circlefriend;

import android.content.DialogInterface;

class MomentsNotSupportedDismissListener implements DialogInterface.OnClickListener {
    final MomentsClickListener owner;

    MomentsNotSupportedDismissListener(MomentsClickListener paramMomentsClickListener) {
        this.owner = paramMomentsClickListener;
    }

    /**
     * OK only closes this alert. The share dialog was already dismissed.
     */
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
