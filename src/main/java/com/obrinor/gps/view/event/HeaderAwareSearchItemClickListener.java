/*
 * Returns the tapped history match to the caller: it puts the entry into the activity's own intent
 * under the key result and finishes with RESULT_OK.
 */
package com.obrinor.gps.view.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.model.SearchEventResult;

class HeaderAwareSearchItemClickListener implements AdapterView.OnItemClickListener{
    final SearchEventListActivity activity;

    HeaderAwareSearchItemClickListener(SearchEventListActivity activity){
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions count header views, so they are subtracted; taps on headers give a negative
        // index and are ignored, as are null entries.
        int index = position - activity.listView.getHeaderViewsCount();

        if(index >= 0){
            SearchEventResult.MessageEntity.MatchsEntity match = activity.historyResults.get(index);
            if(match != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("result", match);
                Intent intent = activity.getIntent();
                intent.putExtras(bundle);
                activity.setResult(activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }
}
