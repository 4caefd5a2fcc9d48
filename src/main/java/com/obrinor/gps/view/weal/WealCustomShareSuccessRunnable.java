/*
 * Run on the UI thread after a QQ share completes: dismisses the share progress, shows the success
 * toast, then finishes the share page.
 */
package com.obrinor.gps.view.weal;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class WealCustomShareSuccessRunnable implements Runnable {
    final WealCustomShareQqListener listener;

    WealCustomShareSuccessRunnable(WealCustomShareQqListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.dismissSharingProgress();
        ToastUtil.getInstance().show(R.string.share_success);
        listener.activity.finish();
    }
}
