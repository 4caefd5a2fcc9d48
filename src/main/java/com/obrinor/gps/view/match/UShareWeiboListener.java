/*
 * Weibo request listener used by MatchShareDialog, with both callbacks hiding the dialog's
 * progress. Success shows a toast. An exception's message is parsed into an ErrorInfo, and the
 * dialog's getErrorCategory maps its code to a hint toast, a third-party binding screen, or a
 * retry toast, all shown through the detail activity that the dialog holds.
 */
package com.obrinor.gps.view.match;

import android.content.Intent;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class UShareWeiboListener implements com.sina.weibo.sdk.net.RequestListener {

    final MatchShareDialog shareActivity;

    UShareWeiboListener(MatchShareDialog shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onComplete(String response) {
        shareActivity.hideProgress();
        ToastUtil.getInstance().show(R.string.share_success);
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
        shareActivity.hideProgress();
        // A null exception skips parsing and shows the retry toast from the else branch.
        if (e != null) {
            com.sina.weibo.sdk.openapi.models.ErrorInfo error = null;
            try {
                // error_code is a string field, so it passes through Integer.parseInt before
                // getErrorCategory sees it.
                error = com.sina.weibo.sdk.openapi.models.ErrorInfo.parse(e.getMessage());
                // Category 1 shows a hint, 2 opens third-party binding, and anything else shows a
                // retry toast. A parse failure reaches the catch, which shows the retry toast too.
                int type = shareActivity.getErrorCategory(Integer.parseInt(error.error_code));
                if (type == 1) {
                    ToastUtil.getInstance().show(shareActivity.matchDetailActivity.getString(R.string.sina_share_tip));
                } else if (type == 2) {
                    Intent intent = new Intent(shareActivity.matchDetailActivity, ThirdPartyLoginActivity.class);
                    intent.putExtra("user_type", 2);
                    intent.putExtra("bound_type", 1);
                    // Started from matchDetailActivity rather than the dialog, so the request code
                    // 1 result goes to that activity's onActivityResult.
                    shareActivity.matchDetailActivity.startActivityForResult(intent, 1);
                } else {
                    ToastUtil.getInstance().show(shareActivity.matchDetailActivity.getString(R.string.share_fail_retry));
                }
            } catch (Exception x) {
                x.printStackTrace();
                ToastUtil.getInstance().show(shareActivity.matchDetailActivity.getString(R.string.share_fail_retry));
            }

        } else {
            ToastUtil.getInstance().show(shareActivity.matchDetailActivity.getString(R.string.share_fail_retry));
        }
    }
}
