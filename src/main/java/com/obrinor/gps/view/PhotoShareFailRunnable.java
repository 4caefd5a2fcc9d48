/*
 * Shows the share_fail string as a toast; PhotoQqShareListener.onError posts it with runOnUiThread
 * so the toast appears on the UI thread.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class PhotoShareFailRunnable implements Runnable {
    final PhotoQqShareListener listener;

    PhotoShareFailRunnable(PhotoQqShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ToastUtil.getInstance().show(R.string.share_fail);
    }
}
