/*
 * Tencent Weibo result callback bound directly to the share screen: it hides the sharing
 * indicator, then toasts success and finishes the screen, or toasts failure. Unlike
 * SocialShareBindResultCallback it finishes without setting a result code.
 */
package com.obrinor.gps.view;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class SocialShareResultCallback implements HttpCallback {
    final SocialShareActivity activity;
    SocialShareResultCallback(SocialShareActivity a){
        activity = a;
    }
    @Override
    public void onResult(Object result) {
        activity.hideSharing();
        try {
            // A result that is not a ModelResult, or is null, throws on the cast and ends in the
            // failure toast from the catch.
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
