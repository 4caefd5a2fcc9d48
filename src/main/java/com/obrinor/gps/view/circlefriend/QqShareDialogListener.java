/*
 * QQ SDK listener for shares started from ShareDialog. Completion and error each post a toast
 * runnable to the UI thread of the dialog's context, which must be a TabActivity for the cast to
 * succeed.
 */
package com.obrinor.gps.view.circlefriend;

import android.app.TabActivity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareDialogListener implements IUiListener {
    final ShareDialog owner;

    QqShareDialogListener(ShareDialog owner) {
        this.owner = owner;
    }

    /**
     * Cancelling shows no toast and changes nothing.
     */
    public void onCancel() {
    }

    public void onComplete(Object response) {
        ((TabActivity) this.owner.context).runOnUiThread(new ToastSuccessRunnable(this));
    }

    public void onError(UiError error) {
        ((TabActivity) this.owner.context).runOnUiThread(new ToastFailRunnable(this));
    }
}
