/*
 * Turns the result of a Tencent Weibo picture post into a success or failure toast and clears the
 * share progress.
 */
package com.obrinor.gps.view.match;

import android.widget.Toast;

import com.obrinor.gps.R;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

/**
 * 腾讯微博分享回调
 */
class TencentWeiboShareCallback implements HttpCallback {

    final MatchShareDialog dialog;

    TencentWeiboShareCallback(MatchShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Object o) {
        // Progress is cleared before the result is inspected, so it goes away on every outcome.
        dialog.hideProgress();
        // Any exception, including a result that is not a ModelResult, shows the failure toast.
        try {
            ModelResult model = (ModelResult) o;
            if (model.isSuccess()) {
                // The text comes from MatchDetailActivity's resources while the toast uses the
                // dialog's activity.
                Toast.makeText(dialog.activity,
                        dialog.matchDetailActivity.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(dialog.activity,
                        dialog.matchDetailActivity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(dialog.activity,
                    dialog.matchDetailActivity.getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
        }

    }
}
