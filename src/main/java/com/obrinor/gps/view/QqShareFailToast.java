/*
 * Runnable that QqShareListener.onError posts to the UI thread; it shows the share-failed string
 * resource.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class QqShareFailToast implements Runnable {
	final QqShareListener listener;
	
	QqShareFailToast(QqShareListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		ToastUtil.getInstance().show(R.string.share_fail);
	}
}
