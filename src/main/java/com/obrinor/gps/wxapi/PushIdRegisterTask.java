/*
 * RegisterTask subclass that keeps a reference to the WeChat entry activity; it is executed with a
 * push id and a user name.
 */
package com.obrinor.gps.wxapi;

import android.content.Context;

import com.obrinor.common.utils.RegisterTask;

class PushIdRegisterTask extends RegisterTask {
    final WXEntryActivity activity;

    PushIdRegisterTask(WXEntryActivity activity,Context context) {
        super(context);
        this.activity = activity;
    }
}
