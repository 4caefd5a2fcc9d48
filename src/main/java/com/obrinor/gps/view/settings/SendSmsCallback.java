/*
 * Response callback for the send-SMS-code request. Its onResponse body is empty, so the reply and
 * any error message are discarded.
 */
package com.obrinor.gps.view.settings;

import com.obrinor.common.net.callback.StringResponseCallback;

class SendSmsCallback extends StringResponseCallback {

    final VerifyActivity verifyActivity;

    SendSmsCallback(VerifyActivity verifyActivity) {
        this.verifyActivity = verifyActivity;
    }

    @Override
    public void onResponse(String errMsg, okhttp3.Call call, okhttp3.Response response) {

    }
}
