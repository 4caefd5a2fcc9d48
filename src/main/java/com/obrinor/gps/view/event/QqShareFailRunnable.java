/*
 * Run on the UI thread after a QQ share error: hides the ShareDialog's progress indicator and
 * shows the share-failed toast.
 */
package com.obrinor.gps.view.event;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class QqShareFailRunnable implements Runnable {

    final QqShareListener listener;

    QqShareFailRunnable(QqShareListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.hideProgress();
        ToastUtil.getInstance().show(R.string.share_fail);
    }
}
