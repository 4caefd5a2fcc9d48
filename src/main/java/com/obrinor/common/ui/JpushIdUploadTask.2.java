package com.obrinor.common.ui;

import android.content.Context;

import com.obrinor.common.utils.RegisterTask;

class JpushIdUploadTask extends RegisterTask {
    final LoginResponseHandler loginHandler;

    JpushIdUploadTask(LoginResponseHandler loginHandler, Context context) {
        super(context);
        this.loginHandler = loginHandler;
    }

}
