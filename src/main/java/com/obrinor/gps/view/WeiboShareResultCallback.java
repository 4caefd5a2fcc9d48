/*
 * Tencent Weibo HTTP callback on the share activity with the same handling as
 * TencentShareResultCallback: hide the progress, then toast success and finish, or toast failure.
 */
package com.obrinor.gps.view;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class WeiboShareResultCallback implements HttpCallback {
    final CompetitionShareActivity activity;

    WeiboShareResultCallback(CompetitionShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object object) {
        activity.hideProgress();
        // Cast or isSuccess failures, including a null result, are caught and shown as a failure
        // toast, and the screen stays open.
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
