/*
 * Weibo SDK listener for shares made through ShareDialog: success hides progress and toasts, and
 * an exception is parsed into an error code that owner.mapErrorCode turns into one of three
 * reactions.
 */
package com.obrinor.gps.view.event;

import android.content.Intent;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class WeiboShareListener implements com.sina.weibo.sdk.net.RequestListener {

    final EventHistoryActivity.ShareDialog owner;

    WeiboShareListener(EventHistoryActivity.ShareDialog owner){
        this.owner = owner;
    }

    @Override
    public void onComplete(String response) {
        owner.hideProgress();
        ToastUtil.getInstance().show(R.string.share_success);
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
        owner.hideProgress();
        if (e!=null) {
            try {
                // A parse failure, a null error_code or a non-numeric code all throw into the
                // catch below, which shows the retry message.
                com.sina.weibo.sdk.openapi.models.ErrorInfo errorResponse = com.sina.weibo.sdk.openapi.models.ErrorInfo.parse(e.getMessage());
                int result = owner.mapErrorCode(Integer.parseInt(errorResponse.error_code));
                // Result 1 shows a Weibo tip; 2 starts ThirdPartyLoginActivity from eventActivity
                // with user_type 2, bound_type 1 and request code 1, so its result returns to that
                // activity; anything else shows the retry message.
                if (result == 1) {
                    ToastUtil.getInstance().show(owner.eventActivity.getString(R.string.sina_share_tip));
                }else if(result == 2){
                    Intent intent = new Intent(owner.eventActivity, ThirdPartyLoginActivity.class);
                    intent.putExtra("user_type", 2);
                    intent.putExtra("bound_type", 1);
                    owner.eventActivity.startActivityForResult(intent, 1);
                }else{
                    ToastUtil.getInstance().show(owner.eventActivity.getString(R.string.share_fail_retry));
                }
            } catch (Exception eor) {
                eor.printStackTrace();
                ToastUtil.getInstance().show(owner.eventActivity.getString(R.string.share_fail_retry));
            }
        }else{
            ToastUtil.getInstance().show(owner.eventActivity.getString(R.string.share_fail_retry));
        }
    }
}
