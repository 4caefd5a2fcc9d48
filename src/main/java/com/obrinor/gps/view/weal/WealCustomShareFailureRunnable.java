/*
 * Run on the UI thread when a QQ share fails: dismisses the activity's share progress and shows
 * the failure toast, leaving the page open.
 */
package com.obrinor.gps.view.weal;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class WealCustomShareFailureRunnable implements Runnable {
    final WealCustomShareQqListener listener;

    WealCustomShareFailureRunnable(WealCustomShareQqListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.dismissSharingProgress();
        ToastUtil.getInstance().show(R.string.share_fail);
    }
}
