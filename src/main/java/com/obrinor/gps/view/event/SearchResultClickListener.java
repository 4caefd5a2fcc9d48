/*
 * Returns the tapped search match to the caller by adding it to the activity's own intent under
 * the key result and finishing with RESULT_OK.
 */
package com.obrinor.gps.view.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.model.SearchEventResult;

class SearchResultClickListener implements AdapterView.OnItemClickListener{
    final SearchEventListActivity activity;

    SearchResultClickListener(SearchEventListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The position indexes searchResults directly, so this list must have no header views.
        SearchEventResult.MessageEntity.MatchsEntity match = activity.searchResults.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", match);
        Intent intent = activity.getIntent();
        intent.putExtras(bundle);
        activity.setResult(activity.RESULT_OK, intent);
        activity.finish();
    }
}
