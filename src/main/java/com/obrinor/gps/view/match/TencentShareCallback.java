/*
 * Result callback for a Tencent Weibo share started from the match detail screen. It hides the
 * sharing progress, then shows a success toast when the result is a successful ModelResult and a
 * failure toast otherwise.
 */
package com.obrinor.gps.view.match;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class TencentShareCallback implements HttpCallback {

    final MatchDetailActivity activity;

    TencentShareCallback(MatchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object object) {
        activity.hideSharingProgress();
        try {
            // A result that is null or not a ModelResult throws here, and the catch shows the same
            // failure toast as an unsuccessful result.
            ModelResult modelResult = (ModelResult) object;
            if (modelResult.isSuccess()) {
                Toast.makeText(activity, activity.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception x) {
            Toast.makeText(activity, activity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
