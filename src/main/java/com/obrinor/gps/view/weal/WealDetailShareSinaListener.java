/*
 * Receives Sina Weibo upload results for WealDetailShareActivity. Success hides the progress,
 * toasts and closes the page without any broadcast. Failure hides the progress first, then parses
 * the exception message as an ErrorInfo and lets the activity's classifyErrorCode pick the
 * reaction.
 */
package com.obrinor.gps.view.weal;

import android.content.Intent;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.net.RequestListener;

class WealDetailShareSinaListener implements RequestListener {
    final WealDetailShareActivity activity;

    WealDetailShareSinaListener(WealDetailShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        activity.hideSharing();
        ToastUtil.getInstance().show(R.string.share_success);
        activity.finish();
    }

    @Override
    public void onWeiboException(WeiboException exception) {
        activity.hideSharing();

        if (exception != null) {
            try {
                // If the code is not numeric, parseInt throws. The catch prints the trace and
                // shows the retry message.
                ErrorInfo response = ErrorInfo.parse(exception.getMessage());
                int errorType = activity.classifyErrorCode(Integer.parseInt(response.error_code));

                // Type 1 only shows the Sina tip; the page stays open.
                if (errorType == 1) {
                    ToastUtil.getInstance().show(activity.getString(R.string.sina_share_tip));

                } else if (errorType == 2) {
                    // Type 2 reopens the Sina login the click listener uses, so the user can bind
                    // again.
                    Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
                    intent.putExtra("user_type", 2);
                    intent.putExtra("bound_type", 1);
                    activity.startActivityForResult(intent, 0);

                } else {
                    ToastUtil.getInstance().show(activity.getString(R.string.share_fail_retry));
                }

            } catch (Exception exception_) {
                // Also reached if parse yields null, since reading error_code then throws.
                exception_.printStackTrace();
                ToastUtil.getInstance().show(activity.getString(R.string.share_fail_retry));
            }

        } else {
            // A null exception carries no code, so only the generic retry message fits.
            ToastUtil.getInstance().show(activity.getString(R.string.share_fail_retry));
        }
    }
}
