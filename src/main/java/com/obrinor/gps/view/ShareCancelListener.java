package com.obrinor.gps.view;

import android.view.View;

/**
 * Cancel button. It closes the sheet and leaves the activity open.
 */
class ShareCancelListener implements View.OnClickListener {

    final ShareDialog3 shareDialog;

    ShareCancelListener(ShareDialog3 shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onClick(View v) {
        shareDialog.dismiss();
    }
}
