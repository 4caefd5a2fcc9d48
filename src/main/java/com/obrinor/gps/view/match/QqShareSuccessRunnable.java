/*
 * UI-thread task that QqShareListener posts when a share completes. It hides the share dialog's
 * progress and shows the share-success toast.
 */
package com.obrinor.gps.view.match;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class QqShareSuccessRunnable implements Runnable {

    final QqShareListener listener;

    QqShareSuccessRunnable(QqShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.shareActivity.hideProgress();
        ToastUtil.getInstance().show(R.string.share_success);
    }
}
