/*
 * Runnable posted by QqShareListener.onComplete that hides the progress indicator, toasts
 * share_success and finishes CircleShareActivity. Progress is hidden before finish is called.
 */
package com.obrinor.gps.view.circlefriend;

import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;

class QqSuccessRunnable implements Runnable {
    final QqShareListener owner;

    QqSuccessRunnable(QqShareListener owner) {
        this.owner = owner;
    }

    public void run() {
        this.owner.activity.hideProgress();
        MyApplication.getInstance().showToastRes( R.string.share_success);
        this.owner.activity.finish();
    }

}
