/*
 * Callback for loading more filter results into MatchFilterResultActivity. It ends the
 * pull-to-refresh animation, parses the body into a MatchSearchModel and appends its match list,
 * so each response adds to the shown items.
 */
package com.obrinor.gps.view.match;

import okhttp3.Response;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.gps.model.MatchSearchModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

import java.util.List;

class MatchFilterResultCallback extends StringResponseCallback {

    final MatchFilterResultActivity activity;

    MatchFilterResultCallback(MatchFilterResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, okhttp3.Call call, Response httpResponse) {
        // The indicator is stopped before parsing so it also ends when the early return below is
        // taken.
        activity.refreshList.onRefreshComplete();
        MatchSearchModel searchModel = AppHelper.fromJson(response, MatchSearchModel.class);
        // A null model or message returns without touching the adapter, leaving the current list
        // as it is.
        if (searchModel == null || searchModel.getMessage() == null) {
            return;
        }
        List<MatchSearchModel.MessageEntity.MatchsEntity> resultList = searchModel.getMessage().getMatchs();
        activity.adapter.addItems(resultList);
    }

    @Override
    public void onError(okhttp3.Call call, Response httpResponse, Exception e) {
        super.onError(call, httpResponse, e);
        activity.refreshList.onRefreshComplete();
        ToastUtil.getInstance().show("数据加载失败");
    }
}
