/*
 * Network callback for the match detail request. It shows the activity's progress when the request
 * starts, then parses the JSON body into a MatchDetailModel and hands it to bindMatchDetail.
 */
package com.obrinor.gps.view.match;

import okhttp3.Response;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.common.net.request.RequestInfo;
import com.obrinor.gps.model.MatchDetailModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

class MatchDetailCallback extends StringResponseCallback {

    final MatchDetailActivity activity;

    MatchDetailCallback(MatchDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(RequestInfo requestInfo) {
        super.onStart(requestInfo);
        activity.showProgress();
    }

    @Override
    public void onResponse(String response, okhttp3.Call call, Response httpResponse) {
        // The parsed model goes on the activity's matchDetailModel field and is also passed to
        // bindMatchDetail; fromJson's result is used without a null check.
        activity.matchDetailModel = AppHelper.fromJson(response, MatchDetailModel.class);
        activity.bindMatchDetail(activity.matchDetailModel);
    }

    @Override
    public void onError(okhttp3.Call call, Response httpResponse, Exception e) {
        // The super call runs first; then the progress is hidden and a load-failure toast is
        // shown.
        super.onError(call, httpResponse, e);
        activity.dismissProgress();
        ToastUtil.getInstance().show("数据加载失败");
    }
}
