/*
 * Tencent Weibo callback for picture posts that hides the progress and toasts success or failure,
 * leaving the share screen open either way.
 */
package com.obrinor.gps.view;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class ShareResultCallbackNoFinish implements HttpCallback {
    final ShareButtonClickListener listener;

    ShareResultCallbackNoFinish(ShareButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object object) {
        // Progress hides first, whatever the outcome.
        listener.activity.hideProgress();
        // A result that is not a ModelResult, or a null one, throws here or at isSuccess and ends
        // in the failure toast.
        try {
            ModelResult result = (ModelResult) object;
            if (result.isSuccess()) {
                Toast.makeText(listener.activity.context, listener.activity.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT)
                        .show();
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
