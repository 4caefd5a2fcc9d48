/*
 * Share-result listener: completion and error each post a toast Runnable onto the UI thread of the
 * dialog's context, which must be a BaseActivity, while cancel does nothing.
 */
package com.obrinor.gps.view;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {
	final RecordShareDialog shareDialog;
	
	QqShareListener(RecordShareDialog shareDialog) {
		this.shareDialog = shareDialog;
	}

	@Override
	public void onComplete(Object response) {
		((BaseActivity) shareDialog.context).runOnUiThread(new QqShareSuccessToast(QqShareListener.this));
	}

	@Override
	public void onError(UiError e) {
		((BaseActivity) shareDialog.context).runOnUiThread(new QqShareFailToast(QqShareListener.this));
	}

	@Override
	public void onCancel() {
	}
}
