/*
 * Click handler given to DialogUtils.showAlertDialog for the weixin_not_installed alert raised by
 * PhotoMomentsShareClickListener; clicking it only closes that alert.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

class PhotoMomentsNotInstalledDismissListener implements DialogInterface.OnClickListener {
    final PhotoMomentsShareClickListener momentsListener;

    PhotoMomentsNotInstalledDismissListener(PhotoMomentsShareClickListener momentsListener) {
        this.momentsListener = momentsListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
