/*
 * Run on the UI thread after a QQ share completes: hides the sharing progress, shows the success
 * toast, then finishes the share page.
 */
package com.obrinor.gps.view.weal;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class WealDetailShareSuccessRunnable implements Runnable {
    final WealDetailShareQqListener listener;

    WealDetailShareSuccessRunnable(WealDetailShareQqListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.hideSharing();
        ToastUtil.getInstance().show(R.string.share_success);
        listener.activity.finish();
    }
}
