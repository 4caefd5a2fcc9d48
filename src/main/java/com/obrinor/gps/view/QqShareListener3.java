package com.obrinor.gps.view;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Result callback for QQ and Qzone shares. runOnUiThread runs the toasts on the main thread
 * whichever thread calls back. A cancel shows nothing.
 */
class QqShareListener3 implements IUiListener{
    final ShareDialog3 shareDialog;

    QqShareListener3(ShareDialog3 shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object response) {
        shareDialog.activity.runOnUiThread(new ShareSuccessRunnable2(this));
    }

    @Override
    public void onError(UiError error) {
        shareDialog.activity.runOnUiThread(new ShareFailRunnable2(this));
    }
	
}
