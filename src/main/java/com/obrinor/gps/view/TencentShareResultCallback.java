/*
 * HTTP result callback bound directly to the share activity: it hides the progress, then either
 * toasts success and finishes the activity, or toasts failure.
 */
package com.obrinor.gps.view;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class TencentShareResultCallback implements HttpCallback {
    final CompetitionShareActivity activity;

    TencentShareResultCallback(CompetitionShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object object) {
        activity.hideProgress();
        // A null result, or one of another type, throws inside this block, so it counts as a
        // failure instead of crashing.
        try {
            ModelResult result = (ModelResult) object;
            if (result.isSuccess()) {
                Toast.makeText(activity.context, activity.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT)
                        .show();
                activity.finish();
            } else {
                Toast.makeText(activity.context, activity.getResources().getString(
                                R.string.share_fail),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity.context, activity.getResources().getString(R.string.share_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
