/*
 * Receives QQ and Qzone share results for a PhotoShareDialog and moves them onto the activity's UI
 * thread: completion runs PhotoShareSuccessRunnable, an error runs PhotoShareFailRunnable, and a
 * cancel does nothing.
 */
package com.obrinor.gps.view;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class PhotoQqShareListener implements IUiListener{
    final PhotoShareDialog shareDialog;

    PhotoQqShareListener(PhotoShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Object response) {
        // The SDK may call back off the main thread, so the UI work is posted through
        // runOnUiThread.
        shareDialog.activity.runOnUiThread(new PhotoShareSuccessRunnable(this));
    }

    @Override
    public void onError(UiError error) {
        shareDialog.activity.runOnUiThread(new PhotoShareFailRunnable(this));
    }
	
}
