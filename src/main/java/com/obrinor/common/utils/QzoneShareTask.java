/*
 * Holds a Qzone share request as a Runnable so it can be run later. run passes the stored
 * activity, bundle and listener to the client held in UserShareHelper.tencent, which must be set
 * by then.
 */
package com.obrinor.common.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

final class QzoneShareTask implements Runnable {
    final Activity activity;
    final Bundle bundle;
    final IUiListener listener;

    QzoneShareTask(
            Activity activity,
            Bundle bundle,
            IUiListener listener
    ) {
        this.activity = activity;
        this.bundle = bundle;
        this.listener = listener;
    }

    @Override
    public void run() {
        UserShareHelper.tencent.shareToQzone(activity, bundle, listener);
    }
}
