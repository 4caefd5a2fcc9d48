/*
 * Posted to the UI thread by ShareUiListener.onError: hides the share dialog's second progress
 * indicator, then toasts the share-failure string.
 */
package com.obrinor.gps.view.weal;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class ShareFailRunnable implements Runnable {
    final ShareUiListener listener;

    ShareFailRunnable(ShareUiListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.dialog.dismissProgress2();
        ToastUtil.getInstance().show(R.string.share_fail);
    }
}
