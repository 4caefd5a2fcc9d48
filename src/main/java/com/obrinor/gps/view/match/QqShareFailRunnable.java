/*
 * UI-thread task that QqShareListener posts on a share error. It hides the share dialog's progress
 * and shows the share-failed toast.
 */
package com.obrinor.gps.view.match;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class QqShareFailRunnable implements Runnable {

    final QqShareListener listener;

    QqShareFailRunnable(QqShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.shareActivity.hideProgress();
        ToastUtil.getInstance().show(R.string.share_fail);
    }
}
