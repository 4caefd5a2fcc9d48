/*
 * RegisterTask subclass that holds one of two owners, a NicknameSaveCallback or a
 * LoginResponseHandler. The constructor used sets that owner and leaves the other field null, and
 * both constructors pass the context to RegisterTask.
 */
package com.obrinor.common.ui;

import android.content.Context;

import com.obrinor.common.utils.RegisterTask;

class JPushIdUploadTask extends RegisterTask {

    final NicknameSaveCallback callback;
    final LoginResponseHandler loginHandler;

    JPushIdUploadTask(NicknameSaveCallback callback, Context context) {
        super(context);
        this.callback = callback;
        this.loginHandler = null;
    }

    JPushIdUploadTask(LoginResponseHandler loginHandler, Context context) {
        super(context);
        this.callback = null;
        this.loginHandler = loginHandler;
    }
}
