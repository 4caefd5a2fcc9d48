/*
 * Receives QQ and QZone share results for WealCustomShareActivity. Completion first sends the
 * share-finish broadcast with 1; success and error then hand their UI work to the main thread
 * through runOnUiThread, while cancel dismisses the progress directly.
 */
package com.obrinor.gps.view.weal;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class WealCustomShareQqListener implements IUiListener {
    final WealCustomShareActivity activity;

    WealCustomShareQqListener(WealCustomShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.dismissSharingProgress();
    }

    @Override
    public void onComplete(Object object) {
        activity.sendShareFinishBroadcast(1);
        activity.runOnUiThread(new WealCustomShareSuccessRunnable(this));
    }

    @Override
    public void onError(UiError uiError) {
        activity.runOnUiThread(new WealCustomShareFailureRunnable(this));
    }
}
