/*
 * Runs after a successful share and reaches the activity through listener.shareDialog, so that
 * chain must be non-null when run.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

/**
 * On success, shows share_success and finishes the hosting activity.
 */
class PhotoShareSuccessRunnable implements Runnable {
    final PhotoQqShareListener listener;

    PhotoShareSuccessRunnable(PhotoQqShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ToastUtil.getInstance().show(R.string.share_success);
        // Finishing here ends the share flow, while the failure runnable keeps the activity open.
        listener.shareDialog.activity.finish();
    }
}
