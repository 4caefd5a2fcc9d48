/*
 * Runnable that QqShareDialogListener posts to the UI thread on a QQ error. It only toasts
 * share_fail and does not read its owner.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class ToastFailRunnable implements Runnable {
    final QqShareDialogListener owner;

    ToastFailRunnable(QqShareDialogListener owner) {
        this.owner = owner;
    }

    public void run() {
        ToastUtil.getInstance().show( R.string.share_fail);
    }
}
