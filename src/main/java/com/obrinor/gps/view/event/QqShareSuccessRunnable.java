/*
 * Posted to the UI thread when a QQ share completes: hides the ShareDialog's progress indicator
 * and shows the share-succeeded toast.
 */
package com.obrinor.gps.view.event;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class QqShareSuccessRunnable implements Runnable {

    final QqShareListener listener;

    QqShareSuccessRunnable(QqShareListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.hideProgress();
        ToastUtil.getInstance().show(R.string.share_success);
    }
}
