/*
 * Tencent Weibo callback for text-only posts: it hides the progress, toasts the outcome, and
 * finishes the share activity only on success.
 */
package com.obrinor.gps.view;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class ShareResultCallbackWithFinish implements HttpCallback {
    final ShareButtonClickListener listener;

    ShareResultCallbackWithFinish(ShareButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object object) {
        listener.activity.hideProgress();
        // A non-ModelResult object or a null one throws in this block and falls to the failure
        // toast, leaving the activity open.
        try {
            ModelResult result = (ModelResult) object;
            if (result.isSuccess()) {
                Toast.makeText(listener.activity.context, listener.activity.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT)
                        .show();
                listener.activity.finish();
            } else {
                Toast.makeText(listener.activity.context, listener.activity.getResources().getString(
                                R.string.share_fail),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(listener.activity.context, listener.activity.getResources().getString(R.string.share_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
