/*
 * Long-pressing a history row asks the activity to delete that record.
 */
package com.obrinor.gps.view.event;

import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.model.EventHistory;

class EventHistoryLongClickListener implements AdapterView.OnItemLongClickListener{
    final EventHistoryActivity activity;

    EventHistoryLongClickListener(EventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public  boolean onItemLongClick(AdapterView<?> parent, View view,
                                          int position, long id) {
        // List positions include header views, so the header count is subtracted; a long press on
        // a header gives a negative index and returns false, leaving the event unconsumed.
        int index = position - activity.list.getHeaderViewsCount();
        if(index < 0){
            return false;
        }
        EventHistory history = activity.histories.get(index);
        if(history != null){
            activity.deleteHistory(history);
        }
        return true;
    }
}
