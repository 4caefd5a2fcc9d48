/*
 * QQ-side share listener that moves success and error handling onto the UI thread through the two
 * runnables; cancel only hides the progress, directly from the calling thread.
 */
package com.obrinor.gps.view;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class TencentShareListener implements IUiListener {
    final CompetitionShareActivity activity;

    TencentShareListener(CompetitionShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        activity.runOnUiThread(new ShareSuccessRunnable(this));
    }

    @Override
    public void onError(UiError uiError) {
        activity.runOnUiThread(new ShareFailRunnable(this));
    }

    @Override
    public void onCancel() {
        activity.hideProgress();
    }
}
