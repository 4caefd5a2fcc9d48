/*
 * Relays QQ share results to SocialShareActivity. Cancel hides the sharing state directly, while
 * success and error post their tasks to the UI thread.
 */
package com.obrinor.gps.view;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class SocialQqShareListener implements IUiListener {
    final SocialShareActivity activity;
    SocialQqShareListener(SocialShareActivity a){
        activity = a;
    }
    @Override
    public void onCancel() {
        activity.hideSharing();
    }

    @Override
    public void onComplete(Object obj) {
        activity.runOnUiThread(new QqShareSuccessTask(this));
    }

    @Override
    public void onError(UiError e) {
        activity.runOnUiThread(new QqShareFailureTask(this));
    }
}
