/*
 * Tencent Weibo callback for WealDetailShareActivity that hides the progress, then toasts success
 * and closes the page.
 */
package com.obrinor.gps.view.weal;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class WealDetailShareWeiboCallback implements HttpCallback {
    final WealDetailShareActivity activity;

    WealDetailShareWeiboCallback(WealDetailShareActivity activity) {
        this.activity = activity;
    }

    // 不检查返回结果，直接提示分享成功
    @Override
    public void onResult(Object object) {
        activity.hideSharing();

        // The failure toast appears only if showing the success toast or finishing throws.
        try {
            Toast.makeText(activity.context, activity.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            activity.finish();

        } catch (Exception exception) {
            Toast.makeText(activity.context, activity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
