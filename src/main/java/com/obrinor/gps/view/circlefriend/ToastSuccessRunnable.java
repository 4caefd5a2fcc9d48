/*
 * Runnable that QqShareDialogListener posts to the UI thread on QQ completion. It only toasts
 * share_success and does not read its owner.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class ToastSuccessRunnable implements Runnable {
    final QqShareDialogListener owner;

    ToastSuccessRunnable(QqShareDialogListener owner) {
        this.owner = owner;
    }

    public void run() {
        ToastUtil.getInstance().show(R.string.share_success);
    }
}
