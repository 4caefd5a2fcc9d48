/*
 * Cancel button handler that closes the photo share dialog it was built with, without starting any
 * share.
 */
package com.obrinor.gps.view;

import android.view.View;

class ShareCancelListener implements View.OnClickListener {

    final PhotoShareDialog shareDialog;

    ShareCancelListener(PhotoShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(View v) {
        shareDialog.dismiss();
    }
}
