package com.obrinor.gps.wxapi;

import android.app.Activity;

import okhttp3.Call;
import okhttp3.Response;

import com.obrinor.common.net.callback.DialogResponseCallback;

/**
 * Reply of the app server to the WeChat sign-in (ED_USER_LOGIN) or account binding
 * (ED_USER_BOUND) request, handed to the matching handler of the activity.
 */
class AccountResponseCallback extends DialogResponseCallback<String> {
    final WXEntryActivity activity;
    final WXEntryActivity.AuthStep step;

    AccountResponseCallback(WXEntryActivity activity, Activity _activity, Class clazz,
            WXEntryActivity.AuthStep step) {
        super(_activity, clazz);
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void onResponse(String response, Call call, Response httpResponse) {
        switch (step) {
            case ED_USER_LOGIN:
                activity.handleBoundResult(response);
                break;
            case ED_USER_BOUND:
                activity.handleBindResponse(response);
                break;
        }
    }
}
