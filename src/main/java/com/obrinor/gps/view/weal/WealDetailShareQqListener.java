/*
 * Receives QQ and QZone share results for WealDetailShareActivity. Success and error hand their UI
 * work to the main thread through runOnUiThread, while cancel hides the progress directly; no
 * share-finish broadcast is sent from here.
 */
package com.obrinor.gps.view.weal;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class WealDetailShareQqListener implements IUiListener {
    final WealDetailShareActivity activity;

    WealDetailShareQqListener(WealDetailShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.hideSharing();
    }

    @Override
    public void onComplete(Object object) {
        activity.runOnUiThread(new WealDetailShareSuccessRunnable(this));
    }

    @Override
    public void onError(UiError uiError) {
        activity.runOnUiThread(new WealDetailShareFailureRunnable(this));
    }
}
