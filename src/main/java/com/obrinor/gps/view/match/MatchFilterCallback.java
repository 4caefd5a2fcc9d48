/*
 * Callback for the match filter request, which shows progress when it starts. On success it
 * forwards the raw, unparsed response string under "matchfilterlist" to MatchFilterResultActivity,
 * together with the filter criteria held on MatchFilterActivity.
 */
package com.obrinor.gps.view.match;

import android.content.Intent;

import okhttp3.Response;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.common.net.request.RequestInfo;
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.support.ToastUtil;

class MatchFilterCallback extends StringResponseCallback {

    final MatchFilterActivity activity;

    MatchFilterCallback(MatchFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(RequestInfo requestInfo) {
        super.onStart(requestInfo);
        activity.showProgress();
    }

    @Override
    public void onResponse(String response, okhttp3.Call call, Response httpResponse) {
        activity.dismissProgress();
        // The criteria are read from the activity's fields when the response arrives, so the
        // result screen gets their values as they stand at that moment.
        Intent intent = new Intent(MyApplication.getInstance(), MatchFilterResultActivity.class);
        intent.putExtra("matchfilterlist", response);
        intent.putExtra("type", activity.type);
        intent.putExtra("distance", activity.distance);
        intent.putExtra("startTime", activity.startTime);
        intent.putExtra("endTime", activity.endTime);
        // levels travels as an Integer ArrayList extra, so the receiver must read it with
        // getIntegerArrayListExtra.
        intent.putIntegerArrayListExtra("levels", activity.levels);
        activity.startActivity(intent);
    }

    @Override
    public void onError(okhttp3.Call call, Response httpResponse, Exception e) {
        super.onError(call, httpResponse, e);
        activity.dismissProgress();
        ToastUtil.getInstance().show("数据加载失败");
    }
}
