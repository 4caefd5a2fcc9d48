/*
 * Sina Weibo request listener for CircleShareActivity. Completion hides the progress, toasts
 * share_success and finishes the activity. On an exception it hides the progress, parses an error
 * code from the exception message and asks the activity to classify that code. Class 1 shows
 * sina_share_tip, and class 2 reopens ThirdPartyLoginActivity for Sina with user_type 2,
 * bound_type 1 and request code 0. Any other class, a parse failure or a null exception shows
 * share_fail_retry.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Intent;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.net.RequestListener;

class SinaShareListener implements RequestListener {
    final CircleShareActivity activity;

    SinaShareListener(CircleShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        // The response text is not inspected; reaching onComplete is treated as success.
        this.activity.hideProgress();
        MyApplication.getInstance().showToastRes( R.string.share_success);
        this.activity.finish();
    }

    @Override
    public void onWeiboException(WeiboException weiboException) {
        String  str;
        Intent intent;
        // Progress is hidden before any branch, so it comes down on every exception path,
        // including a null exception.
        this.activity.hideProgress();
        if (weiboException != null) {
            try {
                // If b is not an integer, parseInt throws and the catch logs it and shows the
                // generic retry message.
                str = ErrorInfo.parse(weiboException.getMessage()).error_code;
                int errorCode = Integer.parseInt(str);
                // 1: show the sharing tip, 2: authorize with Sina again
                int classifyErrorCode = this.activity.classifyErrorCode(errorCode);
                if(classifyErrorCode == 1){
                   MyApplication.getInstance().showToast(this.activity.getString(R.string.sina_share_tip));
                }else if(classifyErrorCode == 2){
                    intent = new Intent(this.activity, ThirdPartyLoginActivity.class);
                    intent.putExtra("user_type", 2);
                    intent.putExtra("bound_type", 1);
                    // These are the same extras and request code as the Sina login started in
                    // ShareClickListener; the activity stays open while the login runs.
                    this.activity.startActivityForResult(intent, 0);
                }else {
                    MyApplication.getInstance().showToast(this.activity.getString(R.string.share_fail_retry) );
                }
            } catch (Exception e) {
                e.printStackTrace();
                MyApplication.getInstance().showToast(this.activity.getString(R.string.share_fail_retry));
            }
        } else {
            MyApplication.getInstance().showToast( this.activity.getString(R.string.share_fail_retry));
        }
    }


}
