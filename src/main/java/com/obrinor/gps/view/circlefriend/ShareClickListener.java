/*
 * Share-button handler of CircleShareActivity that posts the share text to Sina Weibo (shareType
 * 1) or Tencent Weibo (shareType 2). It hides the keyboard, stops with a toast when the network is
 * unavailable, then either starts ThirdPartyLoginActivity when a token is missing or expired, or
 * calls a UserShareHelper posting method. The boolean returned by the posting call decides whether
 * the sharing progress is shown or hidden. The result listeners and callbacks later hide the
 * progress and finish the activity on success.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.support.AppHelper;

class ShareClickListener implements View.OnClickListener {
    final CircleShareActivity activity;

    ShareClickListener(CircleShareActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent sinaLoginIntent;
        boolean bWaitResponse = false;
        InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the network check, so it also closes when the share stops
        // early.
        inputMethodManager.hideSoftInputFromWindow(this.activity.commentEdit.getWindowToken(), 0);
        if (!AppHelper.isNetworkAvailable(this.activity.context)) {
            MyApplication.getInstance().showToast("请检查网络连接");
            return;
        }
        // A shareType other than 1 or 2 matches no case and leaves bWaitResponse false, so the
        // click only hides progress.
        switch (this.activity.shareType) {
            case 1:{

                 // Without a Sina token, the login screen opens with user_type 2, bound_type 1 and
                 // request code 0, and nothing is posted on this click.
                 if (!UserShareHelper.hasSinaToken(activity.context)) {
                        sinaLoginIntent = new Intent(activity.context, ThirdPartyLoginActivity.class);
                        sinaLoginIntent.putExtra("user_type", 2);
                        sinaLoginIntent.putExtra("bound_type",1);
                        activity.startActivityForResult(sinaLoginIntent, 0);
                        bWaitResponse = false;
                    } else {
                        // A non-null shareImageUrl selects the text-with-link call; otherwise
                        // plain text is posted. Both calls report through activity.weiboListener
                        // and return whether a reply is awaited.
                        if (activity.shareImageUrl != null){
                            bWaitResponse = UserShareHelper.shareTextWithLinkToSina(activity.context, activity.getShareContent(), activity.shareImageUrl, activity.weiboListener);
                        }else {
                            bWaitResponse = UserShareHelper.shareTextToSina(activity.context, activity.getShareContent(), activity.weiboListener);
                        }
                    }
                 break;
            }
            case 2: {
                // An unbound account and an expired token both go to login, with user_type 3 and
                // the same bound_type and request code as the Sina branch.
                if (!UserShareHelper.isTencentWeiboBound(activity.context) || UserShareHelper.isTencentWeiboTokenExpired(activity.context)) {
                    Intent intent;
                    intent = new Intent(activity, ThirdPartyLoginActivity.class);
                    intent.putExtra("user_type", 3);
                    intent.putExtra("bound_type",1);
                    activity.startActivityForResult(intent, 0);
                    bWaitResponse = false;
                } else {
                    // With a bitmap, the picture post uses ShareWithTokenCallback; without one,
                    // the text post uses ShareWithoutTokenCallback. Both callbacks hide progress,
                    // toast the outcome and finish the activity on success.
                    if(activity.shareBitmap != null){
                        bWaitResponse = UserShareHelper.postTencentWeiboWithPic(activity.context, activity.getShareContent(), activity.shareBitmap,new ShareWithTokenCallback(this));
                    }else {
                        bWaitResponse = UserShareHelper.postTencentWeibo(activity.context, activity.getShareContent(), new ShareWithoutTokenCallback(this));
                    }
                }

                break;
            }
        }
        // For example, a Sina post that returns true shows the progress, which stays up until
        // weiboListener hides it; a login redirect leaves the flag false, so the progress is
        // hidden at once.
        if (bWaitResponse) {
            activity.showSharingProgress();
        } else {
            activity.hideProgress();
        }
    }


}
