/*
 * Dialog button handler that only dismisses the dialog it was clicked in. The stored moments
 * listener is not touched by the click.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

class MomentsNotSupportedDismissListener implements DialogInterface.OnClickListener {
    final PhotoMomentsShareClickListener momentsListener;

    MomentsNotSupportedDismissListener(PhotoMomentsShareClickListener momentsListener) {
        this.momentsListener = momentsListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
