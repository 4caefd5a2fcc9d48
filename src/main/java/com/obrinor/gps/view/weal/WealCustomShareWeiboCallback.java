/*
 * Receives the result of the Tencent Weibo photo post started by WealCustomShareClickListener, and
 * reaches the activity through that listener.
 */
package com.obrinor.gps.view.weal;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class WealCustomShareWeiboCallback implements HttpCallback {
    final WealCustomShareClickListener listener;

    WealCustomShareWeiboCallback(WealCustomShareClickListener listener) {
        this.listener = listener;
    }

    // 腾讯微博带图分享的分享结果回调
    @Override
    public void onResult(Object object) {
        // Dismissed before the result is read, so the progress ends on every path.
        listener.activity.dismissSharingProgress();

        // A successful ModelResult toasts success and closes the page. An unsuccessful one, a
        // null, or another type (which throws on the cast or on isSuccess) toasts failure and
        // keeps the page open for a retry.
        try {
            ModelResult result = (ModelResult) object;
            if (result.isSuccess()) {
                Toast.makeText(listener.activity.context,
                        listener.activity.getResources().getString(R.string.share_success),
                        Toast.LENGTH_SHORT).show();

                listener.activity.finish();

            } else {
                Toast.makeText(listener.activity.context,
                        listener.activity.getResources().getString(R.string.share_fail),
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception exception) {
            Toast.makeText(listener.activity.context,
                    listener.activity.getResources().getString(R.string.share_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
