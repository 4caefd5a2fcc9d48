package com.obrinor.gps.view.settings;

import com.obrinor.common.net.callback.StringResponseCallback;

class SendEmailCallback extends StringResponseCallback {

    final VerifyActivity verifyActivity;

    SendEmailCallback(VerifyActivity verifyActivity) {
        this.verifyActivity = verifyActivity;
    }

    @Override
    public void onFailure(String errMsg, b.g listener, b.aq err) {

    }
}
