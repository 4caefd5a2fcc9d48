/*
 * Sends a tap on the search screen's back control to SearchEventListActivity.onBackPressed,
 * matching the system back key.
 */
package com.obrinor.gps.view.event;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener{
    final SearchEventListActivity activity;

    SearchBackClickListener(SearchEventListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
