/*
 * Posted to the UI thread by TencentShareListener.onError to hide the progress and toast a share
 * failure.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;

class ShareFailRunnable implements Runnable {
    final TencentShareListener listener;

    ShareFailRunnable(TencentShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.hideProgress();
        MyApplication.getInstance().showToastRes(R.string.share_fail);
    }
}
