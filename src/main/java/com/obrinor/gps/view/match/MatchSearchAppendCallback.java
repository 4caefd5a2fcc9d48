/*
 * Callback for a match search that fills MatchActivity's search adapter. A successful response
 * replaces the adapter's items with setItems, a null model or message leaves them unchanged, and
 * an error only shows a toast.
 */
package com.obrinor.gps.view.match;

import okhttp3.Response;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.gps.model.MatchSearchModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

import java.util.List;

class MatchSearchAppendCallback extends StringResponseCallback {

    final MatchActivity activity;

    MatchSearchAppendCallback(MatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, okhttp3.Call call, Response httpResponse) {
        MatchSearchModel searchModel = AppHelper.fromJson(response, MatchSearchModel.class);
        if (searchModel == null || searchModel.getMessage() == null) {
            return;
        }
        List<MatchSearchModel.MessageEntity.MatchsEntity> matchList = searchModel.getMessage().getMatchs();
        // Unlike MatchSearchCallback, this feeds searchAdapter rather than matchAdapter and never
        // touches refreshList.
        activity.searchAdapter.setItems(matchList);
    }

    @Override
    public void onError(okhttp3.Call call, Response httpResponse, Exception e) {
        super.onError(call, httpResponse, e);
        ToastUtil.getInstance().show("数据加载失败");
    }
}
