package com.obrinor.gps.view;

import com.obrinor.gps.application.MyApplication;

/**
 * Callback used by AboutActivity. The String overload shows a fixed success toast; the other
 * overload does nothing.
 */
class FollowWeiboCallback implements com.sina.weibo.sdk.net.e {
    final AboutActivity activity;

    FollowWeiboCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String result) {
        MyApplication.getInstance().showToast("关注成功");
    }

    @Override
    public void a(com.sina.weibo.sdk.c.c_2 exception) {

    }
}
