/*
 * QQ SDK listener for CircleShareActivity. Cancel hides the progress directly, while completion
 * and error post QqSuccessRunnable or QqErrorRunnable through runOnUiThread so their UI work runs
 * on the main thread.
 */
package com.obrinor.gps.view.circlefriend;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {
    final CircleShareActivity activity;

    QqShareListener(CircleShareActivity activity) {
        this.activity = activity;
    }

    public void onCancel() {
        this.activity.hideProgress();
    }

    /**
     * The response object is ignored; reaching onComplete alone counts as success.
     */
    public void onComplete(Object response) {
        this.activity.runOnUiThread(new QqSuccessRunnable(this));
    }

    public void onError(UiError error) {
        this.activity.runOnUiThread(new QqErrorRunnable(this));
    }

}
