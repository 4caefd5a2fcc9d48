/*
 * Tencent Weibo result callback for WealDetailShareActivity, holding the activity directly. The
 * progress is hidden before the result is read. A ModelResult reporting success toasts and closes
 * the page; a failed result, a null, or another type (which throws on the cast or on isSuccess)
 * toasts failure and keeps the page open.
 */
package com.obrinor.gps.view.weal;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class WealDetailShareTencentCallback implements HttpCallback {
    final WealDetailShareActivity activity;

    WealDetailShareTencentCallback(WealDetailShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object object) {
        activity.hideSharing();

        try {
            ModelResult result = (ModelResult) object;
            if (result.isSuccess()) {
                Toast.makeText(activity.context, activity.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                activity.finish();

            } else {
                Toast.makeText(activity.context, activity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception exception) {
            Toast.makeText(activity.context, activity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
