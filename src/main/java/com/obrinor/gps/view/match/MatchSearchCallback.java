/*
 * Callback for MatchActivity's main match list. It stops the pull-to-refresh animation, parses the
 * body into a MatchSearchModel, and uses the activity's loadMode to choose between replacing and
 * appending the match adapter's items.
 */
package com.obrinor.gps.view.match;

import okhttp3.Response;

import com.obrinor.common.net.callback.StringResponseCallback;
import com.obrinor.gps.model.MatchSearchModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

import java.util.List;

class MatchSearchCallback extends StringResponseCallback {

    final MatchActivity activity;

    MatchSearchCallback(MatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response, okhttp3.Call call, Response httpResponse) {
        // The indicator is stopped before parsing so it also ends when the null check returns
        // early.
        activity.refreshList.onRefreshComplete();
        MatchSearchModel searchModel = AppHelper.fromJson(response, MatchSearchModel.class);
        if (searchModel == null || searchModel.getMessage() == null) {
            return;
        }
        List<MatchSearchModel.MessageEntity.MatchsEntity> matchList = searchModel.getMessage().getMatchs();

        // A loadMode of 0 replaces the list; any other value appends the new page after the
        // existing items. loadMode is read when the response arrives.
        if (activity.loadMode == 0) {
            activity.matchAdapter.setItems(matchList);
        } else {
            activity.matchAdapter.addItems(matchList);
        }
    }

    @Override
    public void onError(okhttp3.Call call, Response httpResponse, Exception e) {
        super.onError(call, httpResponse, e);
        activity.refreshList.onRefreshComplete();
        ToastUtil.getInstance().show("数据加载失败");
    }
}
