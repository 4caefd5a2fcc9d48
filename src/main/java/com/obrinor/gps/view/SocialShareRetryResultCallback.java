/*
 * Text-only Tencent Weibo post callback created by SocialShareClickListener; it reaches the share
 * screen through that listener. The indicator is hidden first, success toasts and finishes without
 * a result code, and failure toasts while leaving the screen open so the user can send again.
 */
package com.obrinor.gps.view;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class SocialShareRetryResultCallback implements HttpCallback {
    final SocialShareClickListener clickListener;
    SocialShareRetryResultCallback(SocialShareClickListener listener){
        clickListener = listener;
    }
    @Override
    public void onResult(Object result) {
        clickListener.activity.hideSharing();
        try {
            // Any exception, including a failed cast of the result to ModelResult, is treated the
            // same as an unsuccessful result.
            if (((ModelResult) result).isSuccess()) {
                Toast.makeText(clickListener.activity.context,
                        clickListener.activity.getResources().getString(R.string.share_success),
                        Toast.LENGTH_SHORT).show();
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
