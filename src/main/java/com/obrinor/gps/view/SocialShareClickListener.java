/*
 * Send-button handler of the social share screen. It checks that a record is loaded and the
 * network is up, hides the keyboard, then branches on the activity's shareType: Sina (1) and
 * Tencent Weibo (2) either open a bind flow through ThirdPartyLoginActivity or post the share
 * text, with an image when one is available. The boolean each branch leaves decides whether the
 * sharing indicator ends up shown or hidden; results arrive later through weiboListener or the
 * Tencent callbacks.
 */
package com.obrinor.gps.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

class SocialShareClickListener implements View.OnClickListener {
    final SocialShareActivity activity;
    SocialShareClickListener(SocialShareActivity a){
        activity = a;
    }
    @Override
    public void onClick(View v) {
        // Without a loaded record the user is asked to tap the record again, and nothing is sent.
        if (activity.recordDetail == null) {
            ToastUtil.getInstance().show("请重新点击记录，进入分享");
            return;
        }
        if (!AppHelper.isNetworkAvailable(activity)) {
            MyApplication.getInstance().showToast("请检查网络连接");
            return;
        }
        // The keyboard is closed with the comment field's window token before any branch runs, so
        // it also closes when a bind screen opens.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.commentsEdit.getWindowToken(), 0);
        boolean isClickShareProcess = false;

        switch (activity.shareType) {
            case 1: {
                // Sina Weibo: bind an account first when there is no token
                if (!UserShareHelper.hasSinaToken(activity.context)) {
                    Intent intent = new Intent(activity,
                            ThirdPartyLoginActivity.class);
                    intent.putExtra("user_type", 2);
                    intent.putExtra("bound_type", 1);
                    activity.startActivityForResult(intent, 0);
                    isClickShareProcess = false;
                    break;
                }

                // A null imagePath sends text only; otherwise the local image file goes out with
                // the same text and weiboListener.
                if (activity.imagePath == null) {
                    isClickShareProcess = UserShareHelper.shareTextToSina(activity.context,
                            activity.buildShareText(), activity.weiboListener);
                } else {
                    isClickShareProcess = UserShareHelper.shareLocalImageToSina(activity.context,
                            activity.buildShareText(),activity.imagePath, activity.weiboListener);
                }
                break;
            }
            case 2: {
                // Tencent Weibo: bind again when unbound or the token has expired
                if (!UserShareHelper.isTencentWeiboBound(activity.context)
                        || UserShareHelper
                        .isTencentWeiboTokenExpired(activity.context)) {
                    Intent intent = new Intent(activity,
                            ThirdPartyLoginActivity.class);
                    intent.putExtra("user_type", 3);
                    intent.putExtra("bound_type", 1);
                    activity.startActivityForResult(intent, 0);
                    isClickShareProcess = false;
                    break;
                }

                // With a screenshot bitmap the post carries the picture and reports through
                // SocialShareBindResultCallback, which also sets RESULT_OK; text-only posts use
                // SocialShareRetryResultCallback, which finishes without a result code.
                if (activity.screenshotBitmap != null) {
                    isClickShareProcess = UserShareHelper.postTencentWeiboWithPic(activity.context,
                            activity.buildShareTextSafe(),
                            activity.screenshotBitmap,
                            new SocialShareBindResultCallback(this));
                } else {
                    isClickShareProcess = UserShareHelper.postTencentWeibo(activity.context,
                            activity.buildShareTextSafe(),
                            new SocialShareRetryResultCallback(this));
                }
                break;
            }
            // Types 3, 4 and any other value send nothing, so the indicator is hidden.
            case 3:
                isClickShareProcess = false;
                break;
            case 4:
                isClickShareProcess = false;
                break;
            default:
                isClickShareProcess = false;
                break;
        }

        // Only a share call that returned true leaves the indicator visible; bind redirects and
        // skipped types hide it.
        if (isClickShareProcess) {
            activity.showSharing();
        } else {
            activity.hideSharing();
        }
    }
}
