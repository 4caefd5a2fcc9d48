/*
 * Receives the rank list reply for MatchRankFragment and writes its rows into the fragment's
 * adapter.
 */
package com.obrinor.gps.view.match;

import okhttp3.Response;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.gps.model.MatchRankModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

import java.util.List;

/**
 * 赛事排名列表请求回调
 */
class RankListCallback extends StringResponseCallback {

    final MatchRankFragment fragment;

    RankListCallback(MatchRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String s, okhttp3.Call call, Response response) {
        // Progress and the refresh spinner are cleared before parsing, so they stop even when the
        // body cannot be parsed.
        fragment.progressHost.dismissProgress();
        fragment.refreshList.onRefreshComplete();
        MatchRankModel matchRankModel = AppHelper.fromJson(s, MatchRankModel.class);
        // A body that cannot be parsed, or one without a message, leaves the list as it was.
        if (matchRankModel == null || matchRankModel.getMessage() == null) {
            return;
        }
        List<MatchRankModel.MessageEntity.ScoresEntity> rankList = matchRankModel.getMessage().getScores();
        // 0: refresh, otherwise load more
        if (fragment.requestMode == 0) {
            fragment.adapter.setItems(rankList);
        } else {
            fragment.adapter.addItems(rankList);
        }
    }

    @Override
    public void onError(okhttp3.Call call, Response response, Exception e) {
        // Errors get the same cleanup as responses, plus a load-failure toast.
        super.onError(call, response, e);

        fragment.progressHost.dismissProgress();
        fragment.refreshList.onRefreshComplete();
        ToastUtil.getInstance().show("数据加载失败");
    }
}
