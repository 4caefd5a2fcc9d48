/*
 * Handles the share button on WealDetailShareActivity. After hiding the keyboard and checking the
 * network, it sends the share to Sina Weibo, Tencent Weibo, QZone or QQ by the activity's
 * shareType, or opens ThirdPartyLoginActivity when a binding is missing or expired. Text, image
 * and listeners come from the activity, and Tencent posting is handed to its shareToWeibo. A local
 * flag tells whether a share started and picks showSharing or hideSharing at the end.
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
class WealDetailShareClickListener implements View.OnClickListener {
    final WealDetailShareActivity activity;

    WealDetailShareClickListener(WealDetailShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hidden first, so the keyboard closes even when the network check fails.
        imm.hideSoftInputFromWindow(activity.commentsEdit.getWindowToken(), 0);

        if (!AppHelper.isNetworkAvailable(activity.context)) {
            ToastUtil.getInstance().show("请检查网络连接");

        } else {
            // Stays false when login opens or the type is unknown, so hideSharing runs.
            boolean startedSharing = false;

            switch (activity.shareType) {
                // 新浪微博
                case 1:
                    if (!UserShareHelper.hasSinaToken(activity.context)) {
                        // 未绑定
                        Intent intent = new Intent(activity.context, ThirdPartyLoginActivity.class);
                        intent.putExtra("user_type", 2);
                        intent.putExtra("bound_type", 1);
                        // Request code 0 sends the login result back to the activity.
                        activity.startActivityForResult(intent, 0);

                    } else {
                        // 已绑定 分享
                        startedSharing = activity.picUrl != null ?
                                UserShareHelper.shareTextWithLinkToSina(activity.context, activity.getShareText(), activity.picUrl, activity.weiboListener) :
                                UserShareHelper.shareTextToSina(activity.context, activity.getShareText(), activity.weiboListener);
                    }
                    break;

                // 腾讯微博
                case 2:
                    // Either an unbound account or an expired token leads to login with user_type
                    // 3.
                    if (!UserShareHelper.isTencentWeiboBound(activity.context) || UserShareHelper.isTencentWeiboTokenExpired(activity.context)) {
                        Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
                        intent.putExtra("user_type", 3);
                        intent.putExtra("bound_type", 1);
                        activity.startActivityForResult(intent, 0);
                    } else {
                        // The return value of shareToWeibo decides whether the progress shows.
                        startedSharing = activity.shareToWeibo();
                    }
                    break;

                // QQ空间
                case 3:
                    // Set before the call, so the progress shows regardless; qqListener reports
                    // the outcome.
                    startedSharing = true;
                    UserShareHelper.shareToQqAsync(activity, activity.buildQzoneParams(), activity.qqListener);
                    break;

                // 朋友
                case 4:
                    startedSharing = true;
                    UserShareHelper.shareToQq(activity, activity.buildQqParams(), activity.qqListener);
                    break;

                default:
                    break;
            }

            if (startedSharing) {
                activity.showSharing();

            } else {
                activity.hideSharing();
            }
        }
    }
}
