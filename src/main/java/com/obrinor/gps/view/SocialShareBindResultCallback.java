/*
 * Tencent Weibo result callback created by SocialShareClickListener for a post with a screenshot.
 * It reaches the share screen through the click listener, hides the sharing indicator before
 * anything else, and on success toasts, returns RESULT_OK and finishes.
 */
package com.obrinor.gps.view;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class SocialShareBindResultCallback implements HttpCallback {
    final SocialShareClickListener clickListener;
    SocialShareBindResultCallback(SocialShareClickListener listener){
        clickListener = listener;
    }
    @Override
    public void onResult(Object result) {
        clickListener.activity.hideSharing();
        try {
            // The result is cast to ModelResult; a different or null object throws, is reported as
            // a failure by the catch, and leaves the screen open.
            if (((ModelResult) result).isSuccess()) {
                Toast.makeText(clickListener.activity.context,
                        clickListener.activity.getResources().getString(R.string.share_success),
                        Toast.LENGTH_SHORT).show();
                clickListener.activity.setResult(-1);
                clickListener.activity.finish();
            } else {
                Toast.makeText(clickListener.activity.context,
                        clickListener.activity.getResources().getString(R.string.share_fail),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(clickListener.activity.context,
                    clickListener.activity.getResources().getString(R.string.share_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
