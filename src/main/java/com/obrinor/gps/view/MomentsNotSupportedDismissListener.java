package com.obrinor.gps.view;

import android.content.DialogInterface;

/**
 * OK button of the Moments not-supported alert. It only closes the alert.
 */
class MomentsNotSupportedDismissListener implements DialogInterface.OnClickListener {
    final MomentsShareClickListener2 momentsListener;

    MomentsNotSupportedDismissListener(MomentsShareClickListener2 momentsListener) {
        this.momentsListener = momentsListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
