/*
 * Receives the outcome of a Sina Weibo share request for the share screen. Success hides the
 * progress, toasts, returns RESULT_OK and finishes the screen; a failure hides the progress and
 * picks one of three reactions from the error code that the activity classifies.
 */
package com.obrinor.gps.view;

import android.content.Intent;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;

class SinaShareRequestListener implements com.sina.weibo.sdk.net.RequestListener {
    final SocialShareActivity activity;
    SinaShareRequestListener(SocialShareActivity a){
        activity = a;
    }
    @Override
    public void onComplete(String response) {
        activity.hideSharing();
        MyApplication.getInstance().showToastRes(R.string.share_success);
        activity.setResult(-1);
        activity.finish();
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
        activity.hideSharing();
        if (e != null) {
            // If the message cannot be parsed or its code is not numeric, the error is logged
            // and the retry toast appears.
            try {
                com.sina.weibo.sdk.openapi.models.ErrorInfo response = com.sina.weibo.sdk.openapi.models.ErrorInfo.parse(e
                        .getMessage());
                int errCode = Integer.parseInt(response.error_code);
                // classifyErrorCode maps the numeric code to a tip index: 1 shows the
                // Sina-specific tip, 2 sends the user to rebind the account, and any other value
                // asks for a retry.
                int tipIndex = activity.classifyErrorCode(errCode);

                if (tipIndex == 1) {
                    MyApplication.getInstance().showToast(
                            activity.getString(R.string.sina_share_tip));
                } else if (tipIndex == 2) {
                    // Opens the third-party login screen with the same extras
                    // SocialShareClickListener uses for an unbound Sina account (user_type 2,
                    // bound_type 1), with request code 0.
                    Intent intent = new Intent(activity,
                            ThirdPartyLoginActivity.class);
                    intent.putExtra("user_type", 2);
                    intent.putExtra("bound_type", 1);
                    activity.startActivityForResult(intent, 0);

                } else {
                    MyApplication.getInstance().showToast(
                            activity.getString(R.string.share_fail_retry));
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                MyApplication.getInstance().showToast(
                        activity.getString(R.string.share_fail_retry));
            }
        } else {
            // A null exception carries no code to classify, so only the retry toast is shown.
            MyApplication.getInstance().showToast(
                    activity.getString(R.string.share_fail_retry));
        }

    }
}
