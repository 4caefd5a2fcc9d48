/*
 * Passes each query submitted in the SearchView to SearchEventListActivity.searchByName unchanged,
 * with no trimming or empty check.
 */
package com.obrinor.gps.view.event;

import com.obrinor.common.widget.SearchView;

class SearchQueryListener implements SearchView.SearchListener{

    final SearchEventListActivity activity;

    SearchQueryListener(SearchEventListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSearch(String query) {
        activity.searchByName(query);
    }
}
