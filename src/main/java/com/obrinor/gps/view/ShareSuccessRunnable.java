/*
 * Success path for TencentShareListener, run on the UI thread: hides the progress, toasts success,
 * then closes the share activity.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;

class ShareSuccessRunnable implements Runnable {
    final TencentShareListener listener;

    ShareSuccessRunnable(TencentShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.hideProgress();
        MyApplication.getInstance().showToastRes(R.string.share_success);
        listener.activity.finish();
    }
}
