/*
 * Weibo SDK listener for shares made directly by EventHistoryActivity: completion hides progress
 * and toasts success, while an exception is parsed into an error code and mapped to one of three
 * reactions.
 */
package com.obrinor.gps.view.event;

import android.content.Intent;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class EventHistoryWeiboShareListener implements com.sina.weibo.sdk.net.RequestListener {
    final EventHistoryActivity activity;

    EventHistoryWeiboShareListener(EventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onComplete(String response) {
        activity.dismissProgress();
        ToastUtil.getInstance().show(R.string.share_success);
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
        activity.dismissProgress();
        if (e!=null) {
            try {
                // The exception message is parsed as a Weibo error body; a parse failure, null
                // error_code or non-numeric code lands in the catch below and shows the retry
                // message.
                com.sina.weibo.sdk.openapi.models.ErrorInfo errorResponse = com.sina.weibo.sdk.openapi.models.ErrorInfo.parse(e.getMessage());
                // mapErrorCodeToType returning 1 shows a Weibo tip, 2 opens
                // ThirdPartyLoginActivity with user_type 2 and bound_type 1 for result under
                // request code 1, and anything else shows the retry toast.
                int result = UserShareHelper.mapErrorCodeToType(Integer.parseInt(errorResponse.error_code));
                if (result == 1) {
                    ToastUtil.getInstance().show(activity.getString(R.string.sina_share_tip));
                }else if(result == 2){
                    Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
                    intent.putExtra("user_type", 2);
                    intent.putExtra("bound_type", 1);
                    activity.startActivityForResult(intent, 1);
                }else {
                    ToastUtil.getInstance().show(activity.getString(R.string.share_fail_retry));
                }
            } catch (Exception eor) {
                eor.printStackTrace();
                ToastUtil.getInstance().show(activity.getString(R.string.share_fail_retry));
            }
        }else{
            ToastUtil.getInstance().show(activity.getString(R.string.share_fail_retry));
        }
    }
}
