/*
 * Run on the UI thread when a QQ share fails: hides the sharing progress and shows the failure
 * toast, leaving the page open.
 */
package com.obrinor.gps.view.weal;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class WealDetailShareFailureRunnable implements Runnable {
    final WealDetailShareQqListener listener;

    WealDetailShareFailureRunnable(WealDetailShareQqListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.hideSharing();
        ToastUtil.getInstance().show(R.string.share_fail);
    }
}
