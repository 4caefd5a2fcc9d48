/*
 * Replaces the search results with the matches parsed from a name search reply and refreshes their
 * adapter.
 */
package com.obrinor.gps.view.event;

import com.obrinor.gps.model.SearchEventResult;
import com.obrinor.gps.support.AppHelper;

class SearchEventCallback implements com.obrinor.gps.task.StringCallback {
    final SearchEventListActivity activity;

    SearchEventCallback(SearchEventListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        SearchEventResult result = AppHelper.fromJson(response, SearchEventResult.class);
        // An unparsable reply or any missing layer leaves the previous results on screen
        // unchanged.
        if (result == null || result.getMessage() == null || result.getMessage().getMatchs() == null) {
            return;
        }
        activity.searchResults.clear();
        activity.searchResults.addAll(result.getMessage().getMatchs());
        activity.resultAdapter.notifyDataSetChanged();
    }
}
