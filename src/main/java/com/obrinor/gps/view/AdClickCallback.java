/*
 * Callback for the ad-click report request; its response handler takes no action on the reply.
 */
package com.obrinor.gps.view;

import com.obrinor.common.net.callback.StringResponseCallback;

class AdClickCallback extends StringResponseCallback {

    final AdClickListener listener;

    AdClickCallback(AdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String res, okhttp3.Call call, okhttp3.Response response) {

    }
}
