/*
 * Appends a page of matches to historyResults and refreshes historyAdapter, after stopping the
 * progress and pull-to-refresh indicators.
 */
package com.obrinor.gps.view.event;

import com.obrinor.gps.model.SearchEventResult;
import com.obrinor.gps.support.AppHelper;

class SearchEventRefreshCallback implements com.obrinor.gps.task.StringCallback {
    final SearchEventListActivity activity;

    SearchEventRefreshCallback(SearchEventListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        // The indicators stop before parsing, so they clear even when the reply is unusable.
        activity.dismissProgress();
        activity.resultList.onRefreshComplete();
        SearchEventResult result = AppHelper.fromJson(response, SearchEventResult.class);
        // An unparsable reply or a missing matchs list adds nothing.
        if (result == null || result.getMessage() == null || result.getMessage().getMatchs() == null) {
            return;
        }
        if (activity.historyResults.size() == 0) {
            activity.historyResults.clear();
        }
        activity.historyResults.addAll(result.getMessage().getMatchs());
        activity.historyAdapter.notifyDataSetChanged();
    }
}
