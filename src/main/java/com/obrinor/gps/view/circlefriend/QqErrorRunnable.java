/*
 * Runnable posted by QqShareListener.onError. It hides the share activity's progress indicator and
 * toasts share_fail, but unlike QqSuccessRunnable it leaves CircleShareActivity open.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;

class QqErrorRunnable implements Runnable {
    final QqShareListener owner;

    QqErrorRunnable(QqShareListener owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.activity.hideProgress();
        MyApplication.getInstance().showToastRes( R.string.share_fail);
    }
}
