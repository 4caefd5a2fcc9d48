/*
 * Weibo request listener for a follow action: success shows a fixed toast, and an exception is
 * silently ignored.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.application.MyApplication;

class FollowWeiboCallback implements com.sina.weibo.sdk.net.RequestListener {
    final AboutActivity activity;

    FollowWeiboCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String result) {
        MyApplication.getInstance().showToast("关注成功");
    }

    @Override
    public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException exception) {

    }
}
