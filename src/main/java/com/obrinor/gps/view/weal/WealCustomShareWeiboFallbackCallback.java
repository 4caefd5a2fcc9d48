/*
 * Receives the result of the text-only Tencent Weibo post that WealCustomShareClickListener starts
 * when the activity has no bitmap, and reaches the activity through that listener.
 */
package com.obrinor.gps.view.weal;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class WealCustomShareWeiboFallbackCallback implements HttpCallback {
    final WealCustomShareClickListener listener;

    WealCustomShareWeiboFallbackCallback(WealCustomShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object object) {
        // Dismissed first, so the progress ends even when the catch runs.
        listener.activity.dismissSharingProgress();

        try {
            ModelResult result = (ModelResult) object;
            // Only a ModelResult reporting success closes the page; a failed result, a null, or
            // another type ends in the failure toast.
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
