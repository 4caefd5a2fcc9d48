/*
 * Pull-to-refresh listener for the search screen's list: pulling down has no effect, and pulling
 * up asks the activity to loadHistory.
 */
package com.obrinor.gps.view.event;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchEventRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final SearchEventListActivity activity;

    SearchEventRefreshListener(SearchEventListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadHistory();
    }
}
