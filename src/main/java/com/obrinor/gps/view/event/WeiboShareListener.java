package com.obrinor.gps.view.event;

import android.content.Intent;

import com.obrinor.common.ui.ThirdPartyLoginActivity;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

class WeiboShareListener implements com.sina.weibo.sdk.net.e {

    final EventHistoryActivity.ShareDialog owner;

    WeiboShareListener(EventHistoryActivity.ShareDialog owner){
        this.owner = owner;
    }

    @Override
    public void a(String response) {
        owner.hideProgress();
        ToastUtil.getInstance().show(R.string.share_success);
    }

    /**
     * The progress is hidden first so it clears on every error path.
     */
    @Override
    public void a(com.sina.weibo.sdk.c.c_2 e) {
        owner.hideProgress();
        if (e!=null) {
            try {
                com.sina.weibo.sdk.d.b.a_2 errorResponse = com.sina.weibo.sdk.d.b.a_2.a(e.getMessage());
                // Mapped type 1 shows a tip and type 2 opens third-party login with request code 1
                // on eventActivity. Any other type shows a retry prompt.
                int result = owner.mapErrorCode(Integer.parseInt(errorResponse.b));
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
            }
        }else{
            ToastUtil.getInstance().show(owner.eventActivity.getString(R.string.share_fail_retry));
        }
    }
}
