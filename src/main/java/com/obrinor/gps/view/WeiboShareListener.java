/*
 * Sina Weibo share listener for the share activity. Completion hides the progress, toasts success
 * and closes the screen; an exception hides the progress and parses the exception message as an
 * error response, whose numeric code the activity's toErrorCategory maps to pick the reaction.
 */
package com.obrinor.gps.view;

import android.content.Intent;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;

class WeiboShareListener implements com.sina.weibo.sdk.net.RequestListener {
    final CompetitionShareActivity activity;

    WeiboShareListener(CompetitionShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        this.activity.hideProgress();
        MyApplication.getInstance().showToastRes(R.string.share_success);
        this.activity.finish();
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException exception) {
        this.activity.hideProgress();
        // A null exception skips parsing and goes straight to the retry toast.
        if (exception != null){
            try {
                com.sina.weibo.sdk.openapi.models.ErrorInfo errorResponse =  com.sina.weibo.sdk.openapi.models.ErrorInfo.parse(exception.getMessage());
                // Category 1 shows a tip, 2 sends the user to Sina login (user_type 2), and
                // anything else asks for a retry. A non-numeric code or any other parse failure is
                // logged and also asks for a retry.
                int errorCategory = this.activity.toErrorCategory(Integer.parseInt(errorResponse.error_code));
                if (errorCategory == 1){
                    MyApplication.getInstance().showToast(this.activity.getString(R.string.sina_share_tip));
                } else if (errorCategory == 2){
                    // Same extras as the share button's Sina login path, opened for result with
                    // request code 0.
                    Intent intent = new Intent(this.activity, ThirdPartyLoginActivity.class);
                    intent.putExtra("user_type", 2);
                    intent.putExtra("bound_type", 1);
                    this.activity.startActivityForResult(intent, 0);
                } else {
                    MyApplication.getInstance().showToast(this.activity.getString(R.string.share_fail_retry));
                }
            } catch (Exception err){
                err.printStackTrace();
                MyApplication.getInstance().showToast(this.activity.getString(R.string.share_fail_retry));
            }
        } else {
            MyApplication.getInstance().showToast(this.activity.getString(R.string.share_fail_retry));
        }
    }
}
