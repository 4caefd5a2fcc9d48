package com.obrinor.gps.view.event;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchEventRefreshListener implements PullToRefreshBase.f<ListView> {
    final SearchEventListActivity activity;

    SearchEventRefreshListener(SearchEventListActivity activity){
        this.activity = activity;
    }

    /**
     * Only b triggers a reload; this callback leaves the list unchanged.
     */
    @Override
    public void a(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void b(PullToRefreshBase<ListView> refreshView) {
        activity.loadHistory();
    }
}
