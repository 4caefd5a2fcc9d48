package com.obrinor.gps.view;

import android.content.DialogInterface;

/**
 * OK button of the Moments not-installed alert. It only closes the alert.
 */
class MomentsNotInstalledDismissListener2 implements DialogInterface.OnClickListener {
    final MomentsShareClickListener2 momentsListener;

    MomentsNotInstalledDismissListener2(MomentsShareClickListener2 momentsListener) {
        this.momentsListener = momentsListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
