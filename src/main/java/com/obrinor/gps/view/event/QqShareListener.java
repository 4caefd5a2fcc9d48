/*
 * QQ share listener for ShareDialog: cancellation hides progress directly, while completion and
 * error post QqShareSuccessRunnable or QqShareFailRunnable to the activity's UI thread, which hide
 * progress and toast the result.
 */
package com.obrinor.gps.view.event;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {
    final EventHistoryActivity.ShareDialog owner;

    QqShareListener(EventHistoryActivity.ShareDialog owner){
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.hideProgress();
    }

    @Override
    public void onComplete(Object response) {
        owner.activity.runOnUiThread(new QqShareSuccessRunnable(this));
    }

    @Override
    public void onError(UiError e) {
        owner.activity.runOnUiThread(new QqShareFailRunnable(this));
    }
}
