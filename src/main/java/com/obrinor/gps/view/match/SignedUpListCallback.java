/*
 * Callback for the signed-up list page request. It stops the pull-to-refresh indicator and parses
 * the body into a SignUpModel. By the activity's loadMode, it either replaces the adapter's items
 * (0) or appends the page after them. Errors stop the indicator and show a load-failure toast.
 */
package com.obrinor.gps.view.match;

import okhttp3.Response;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.gps.model.SignUpModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

import java.util.List;

class SignedUpListCallback extends StringResponseCallback {

    final SignedUpListActivity activity;

    SignedUpListCallback(SignedUpListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, okhttp3.Call call, Response httpResponse) {
        // Stopped first so the indicator also ends when the null model check returns early.
        activity.refreshListView.onRefreshComplete();
        SignUpModel signUpModel = AppHelper.fromJson(response, SignUpModel.class);
        if (signUpModel == null || signUpModel.getMessage() == null) {
            return;
        }
        List<SignUpModel.MessageEntity.RegistrationListEntity> signUpList = signUpModel.getMessage().getRegistrationList();
        // loadMode is read now, not when the request was sent, so it reflects the most recent
        // pull.
        if (activity.loadMode == 0) {
            activity.adapter.setItems(signUpList);
        } else {
            activity.adapter.addItems(signUpList);
        }
    }

    @Override
    public void onError(okhttp3.Call call, Response httpResponse, Exception e) {
        super.onError(call, httpResponse, e);
        activity.refreshListView.onRefreshComplete();
        ToastUtil.getInstance().show("数据加载失败");
    }
}
