/*
 * Share button handler that hides the keyboard, checks the network, then posts the comment through
 * the channel chosen by shareType. Cases 1 and 2 post to Sina Weibo or Tencent Weibo when a usable
 * token exists and otherwise open ThirdPartyLoginActivity; cases 3 and 4 hand parameters to the
 * QQ-side share calls with uiListener. The outcome of the chosen call decides whether the sharing
 * progress is shown or hidden.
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

class ShareButtonClickListener implements View.OnClickListener {
    final CompetitionShareActivity activity;

    ShareButtonClickListener(CompetitionShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.commentEdit.getWindowToken(), 0);

        if (!AppHelper.isNetworkConnected(activity.context)) {
            MyApplication.getInstance().showToast("请检查网络连接");
        } else {
            // Stays false for the login redirects and for unknown share types, both of which end
            // in hideProgress below.
            boolean hasConnection = false;
            switch (activity.shareType) {
                case 1:
                    if (UserShareHelper.hasSinaToken(activity.context)) {
                        // With a picture path the text is posted together with it, otherwise as
                        // text only; both report through weiboListener.
                        if (activity.picPath != null) {
                            hasConnection = UserShareHelper.shareTextWithLinkToSina(activity
                                    .context, activity.buildShareText(), activity.picPath,
                                    activity.weiboListener);
                        } else {
                            hasConnection = UserShareHelper.shareTextToSina(activity.context,
                                    activity.buildShareText(), activity.weiboListener);
                        }
                    } else {
                        Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
                        // user_type 2 with bound_type 1 is the same extra pair WeiboShareListener
                        // sends after a Sina login error.
                        intent.putExtra("user_type", 2);
                        intent.putExtra("bound_type", 1);
                        activity.startActivityForResult(intent, 0);
                    }
                    break;
                case 2:
                    // A bound account whose token has expired also takes the login path.
                    if (UserShareHelper.isTencentWeiboBound(activity.context) &&
                            !UserShareHelper.isTencentWeiboTokenExpired(activity.context)) {
                        if (activity.shareBitmap != null) {
                            // The picture post uses the callback that keeps this screen open after
                            // success; the text-only post uses the one that finishes the activity.
                            hasConnection = UserShareHelper.postTencentWeiboWithPic(activity
                                            .context,
                                    activity.buildShareText(), activity.shareBitmap,
                                    new ShareResultCallbackNoFinish(this));
                        } else {
                            hasConnection = UserShareHelper.postTencentWeibo(activity.context,
                                    activity.buildShareText(),
                                    new ShareResultCallbackWithFinish(this));
                        }
                    } else {
                        Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
                        intent.putExtra("user_type", 3);
                        intent.putExtra("bound_type", 1);
                        activity.startActivityForResult(intent, 0);
                    }
                    break;
                case 3:
                    // QQ shares report through uiListener and return no value to check, so the
                    // progress is shown unconditionally.
                    hasConnection = true;
                    UserShareHelper.shareToQqAsync(activity, activity.buildQzoneParams(),
                            activity.uiListener);
                    break;
                case 4:
                    hasConnection = true;
                    UserShareHelper.shareToQq(activity, activity.buildQqParams(),
                            activity.uiListener);
                    break;
                default:
                    break;
            }

            if (hasConnection) {
                activity.showSharingProgress();
            } else {
                activity.hideProgress();
            }
        }
    }
}
