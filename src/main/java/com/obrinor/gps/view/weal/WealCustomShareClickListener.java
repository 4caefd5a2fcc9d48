/*
 * Handles the share button on WealCustomShareActivity. It hides the keyboard and checks the
 * network, then uses the activity's shareType to start a Sina Weibo, Tencent Weibo, QZone or QQ
 * share, or opens ThirdPartyLoginActivity when the needed binding is missing or expired. The
 * shared text, image and listeners all come from the activity's fields, and the Tencent callbacks
 * reach the activity back through this listener. A local flag records whether a share started and
 * decides at the end whether the progress is shown or dismissed; the result listeners dismiss it
 * later.
 */
package com.obrinor.gps.view.weal;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

/**
 * 分享页面的点击事件
 */
class WealCustomShareClickListener implements View.OnClickListener {
    final WealCustomShareActivity activity;

    WealCustomShareClickListener(WealCustomShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Done before the network check, so the keyboard closes even when nothing is sent.
        imm.hideSoftInputFromWindow(activity.commentEdit.getWindowToken(), 0);

        if (!AppHelper.isNetworkAvailable(activity.context)) {
            ToastUtil.getInstance().show("请检查网络连接");

        } else {
            // Stays false when the login screen is opened or shareType is unknown, so the progress
            // is dismissed.
            boolean isSharing = false;

            switch (activity.shareType) {
                // 新浪
                case 1:
                    // Missing Sina token: login gets user_type 2 and bound_type 1, and its result
                    // returns to the activity with request code 0.
                    if (!UserShareHelper.hasSinaToken(activity.context)) {
                        Intent intent = new Intent(activity.context, ThirdPartyLoginActivity.class);
                        intent.putExtra("user_type", 2);
                        intent.putExtra("bound_type", 1);
                        activity.startActivityForResult(intent, 0);

                    } else {
                        if (activity.picUrl != null) {
                            isSharing = UserShareHelper.shareTextWithLinkToSina(activity.context, activity.buildShareText(), activity.picUrl, activity.weiboListener);
                        } else {
                            isSharing = UserShareHelper.shareTextToSina(activity.context, activity.buildShareText(), activity.weiboListener);
                        }
                    }
                    break;

                // 腾讯
                case 2:
                    // Tencent sharing needs a binding that has not expired; failing either check
                    // opens login with user_type 3.
                    if (!UserShareHelper.isTencentWeiboBound(activity.context) || UserShareHelper.isTencentWeiboTokenExpired(activity.context)) {
                        Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
                        intent.putExtra("user_type", 3);
                        intent.putExtra("bound_type", 1);
                        activity.startActivityForResult(intent, 0);

                    } else {
                        // A non-null bitmap picks the photo post; both callbacks get this listener
                        // so they can reach the activity.
                        isSharing = activity.bitmap != null ?
                                UserShareHelper.postTencentWeiboWithPic(activity.context, activity.buildShareText(), activity.bitmap, new WealCustomShareWeiboCallback(this)) :
                                UserShareHelper.postTencentWeibo(activity.context, activity.buildShareText(), new WealCustomShareWeiboFallbackCallback(this));
                    }
                    break;

                // QQ空间
                case 3:
                    // Set before the call, so the progress shows whatever the helper does; the
                    // outcome arrives through qqListener.
                    isSharing = true;
                    UserShareHelper.shareToQqAsync(activity, activity.buildQzoneShareParams(), activity.qqListener);
                    break;

                // QQ好友
                case 4:
                    isSharing = true;
                    UserShareHelper.shareToQq(activity, activity.buildQqShareParams(), activity.qqListener);
                    break;

                default:
                    break;
            }

            if (isSharing) {
                activity.showSharingProgress();
            } else {
                activity.dismissSharingProgress();
            }
        }
    }
}
