/*
 * Response callback bound to the welcome activity. Its handler receives the reply string, call and
 * response, and acts on none of them.
 */
package com.obrinor.gps.view;

import com.obrinor.common.net.callback.StringResponseCallback;

class WelcomeRequestCallback extends StringResponseCallback {
    final WelcomeActivity activity;

    WelcomeRequestCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String res, okhttp3.Call call, okhttp3.Response response) {
    }
}
