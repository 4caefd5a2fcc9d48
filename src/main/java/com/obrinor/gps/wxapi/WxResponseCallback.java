/*
 * Sends the body of each WeChat GET reply back to the activity according to its step. A token
 * reply goes to handleTokenResponse, which then requests user info. The user-info reply goes to
 * handleUserInfo, and any other step is ignored.
 */
package com.obrinor.gps.wxapi;

import okhttp3.Response;

import com.obrinor.common.net.callback.StringResponseCallback;

class WxResponseCallback extends StringResponseCallback {
    final WXEntryActivity activity;
    final WXEntryActivity.AuthStep action;

    WxResponseCallback(WXEntryActivity activity, WXEntryActivity.AuthStep action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onResponse(String response, okhttp3.Call call, Response httpResponse) {
        switch (action){
            case WX_GET_TOKE:
                activity.handleTokenResponse(response);
                break;
            case WX_GET_USER_INFO:
                activity.handleUserInfo(response);
                break;
        }
    }

}
