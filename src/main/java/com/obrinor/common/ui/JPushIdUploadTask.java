package com.obrinor.common.ui;

import android.content.Context;

import com.obrinor.common.utils.RegisterTask;

class JPushIdUploadTask extends RegisterTask {

    final NicknameSaveCallback callback;

    JPushIdUploadTask(NicknameSaveCallback callback, Context context) {
        super(context);
        this.callback = callback;
    }
}
