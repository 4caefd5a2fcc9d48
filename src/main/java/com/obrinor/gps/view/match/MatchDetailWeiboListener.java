/*
 * Weibo request listener for sharing from the match detail screen, with both callbacks first
 * hiding the sharing progress. Success shows a toast. An exception has its message parsed into an
 * ErrorInfo, and UserShareHelper maps that error's numeric code to a type that picks a hint toast,
 * a third-party binding screen, or a retry toast.
 */
package com.obrinor.gps.view.match;

import android.content.Intent;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class MatchDetailWeiboListener implements com.sina.weibo.sdk.net.RequestListener {

    final MatchDetailActivity activity;

    MatchDetailWeiboListener(MatchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        activity.hideSharingProgress();
        ToastUtil.getInstance().show(R.string.share_success);
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
        activity.hideSharingProgress();
        // A null exception skips parsing and goes straight to the retry toast in the else branch.
        if (e != null) {
            com.sina.weibo.sdk.openapi.models.ErrorInfo error = null;
            try {
                // ErrorInfo.error_code is a string, which is why it passes through
                // Integer.parseInt before the type mapping.
                error = com.sina.weibo.sdk.openapi.models.ErrorInfo.parse(e.getMessage());
                // Type 1 shows a hint, 2 opens third-party binding with request code 1, and
                // anything else shows a retry toast. A parse failure reaches the catch, which
                // shows the retry toast too.
                int code = UserShareHelper.mapErrorCodeToType(Integer.parseInt(error.error_code));
                if (code == 1) {
                    ToastUtil.getInstance().show(activity.getString(R.string.sina_share_tip));
                } else if (code == 2) {
                    Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
                    // These extras go to ThirdPartyLoginActivity, and the result returns to
                    // MatchDetailActivity's onActivityResult with request code 1.
                    intent.putExtra("user_type", 2);
                    intent.putExtra("bound_type", 1);
                    activity.startActivityForResult(intent, 1);
                } else {
                    ToastUtil.getInstance().show(activity.getString(R.string.share_fail_retry));
                }
            } catch (Exception x) {
                x.printStackTrace();
                ToastUtil.getInstance().show(activity.getString(R.string.share_fail_retry));
            }
        } else {
            ToastUtil.getInstance().show(activity.getString(R.string.share_fail_retry));
        }
    }
}
