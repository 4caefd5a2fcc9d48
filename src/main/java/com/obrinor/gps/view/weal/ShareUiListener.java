/*
 * Share-result callback bound to a WealShareDialog. Cancel hides the dialog's second progress
 * indicator on the calling thread, while complete and error post runnables to the dialog's
 * activity UI thread that also toast the outcome.
 */
package com.obrinor.gps.view.weal;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 分享结果回调.
 */
class ShareUiListener implements IUiListener{

    final WealShareDialog dialog;

    ShareUiListener(WealShareDialog dialog){
        this.dialog = dialog;
    }

    @Override
	public void onCancel() {
        dialog.dismissProgress2();
    }

    @Override
	public void onComplete(Object response) {
        dialog.activity.runOnUiThread(new ShareSuccessRunnable(this));
	}

    @Override
	public void onError(UiError error) {
        dialog.activity.runOnUiThread(new ShareFailRunnable(this));
	}
}
