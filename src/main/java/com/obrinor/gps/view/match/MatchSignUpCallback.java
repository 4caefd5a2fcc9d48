/*
 * Callback for the match detail screen's sign-up list request. It parses the body into a
 * SignUpModel, binds it, makes the root view visible and then hides the progress.
 */
package com.obrinor.gps.view.match;

import android.view.View;

import okhttp3.Response;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.gps.model.SignUpModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

class MatchSignUpCallback extends StringResponseCallback {

    final MatchDetailActivity activity;

    MatchSignUpCallback(MatchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, okhttp3.Call call, Response httpResponse) {
        SignUpModel signUpModel = AppHelper.fromJson(response, SignUpModel.class);
        activity.bindSignUpList(signUpModel);
        // The root view is made visible only on a response; on error it keeps its current
        // visibility, and only the progress dismissal and toast happen.
        activity.rootView.setVisibility(View.VISIBLE);
        activity.dismissProgress();
    }

    @Override
    public void onError(okhttp3.Call call, Response httpResponse, Exception e) {
        super.onError(call, httpResponse, e);
        activity.dismissProgress();
        ToastUtil.getInstance().show("数据加载失败");
    }
}
