/*
 * Tencent share listener for MatchShareDialog. Cancel hides the progress directly. Complete and
 * error post QqShareSuccessRunnable or QqShareFailRunnable through the dialog activity's
 * runOnUiThread, so the progress and toasts are handled on the main thread.
 */
package com.obrinor.gps.view.match;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {

    final MatchShareDialog shareActivity;

    QqShareListener(MatchShareDialog shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onCancel() {
        shareActivity.hideProgress();
    }

    @Override
    public void onComplete(Object response) {
        shareActivity.activity.runOnUiThread(new QqShareSuccessRunnable(this));
    }

    @Override
    public void onError(UiError e) {
        shareActivity.activity.runOnUiThread(new QqShareFailRunnable(this));
    }
}
