/*
 * Hides the share screen's sharing indicator when a Tencent Weibo request returns, then toasts
 * success and closes the screen, or toasts failure and leaves it open for another try; no result
 * code is set before finishing.
 */
package com.obrinor.gps.view;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class SocialShareResultFinishCallback implements HttpCallback {
    final SocialShareActivity activity;
    SocialShareResultFinishCallback(SocialShareActivity a){
        activity = a;
    }
    @Override
    public void onResult(Object result) {
        activity.hideSharing();
        try {
            // The cast to ModelResult is inside the try, so an unexpected result type or null is
            // shown as a failed share.
            if (((ModelResult) result).isSuccess()) {
                Toast.makeText(activity.context,
                        activity.getResources().getString(R.string.share_success),
                        Toast.LENGTH_SHORT).show();
                activity.finish();
            } else {
                Toast.makeText(activity.context,
                        activity.getResources().getString(R.string.share_fail),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity.context,
                    activity.getResources().getString(R.string.share_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
