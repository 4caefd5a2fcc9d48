/*
 * Opens the grading screen for a tapped row of the event history list and passes the chosen
 * EventHistory as a serialized extra. Taps do nothing while the activity's isFriend flag is set.
 */
package com.obrinor.gps.view.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.model.EventHistory;

class EventItemClickListener implements AdapterView.OnItemClickListener {

    final EventHistoryActivity activity;

    EventItemClickListener(EventHistoryActivity act) {
        activity = act;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!activity.isFriend) {
            // header
            int extraCount = activity.list.getHeaderViewsCount();
            // Header rows come first in the list's positions, so the header count is subtracted to
            // get an index into histories. For example, with one header, position 3 becomes index
            // 2, and a tap on the header becomes -1, which the next check skips.
            position = position - extraCount;
            if (position >= 0) {
                EventHistory item = activity.histories.get(position);
                if (item != null) {
                    Intent intent = new Intent(activity, EventGradeActivity.class);
                    Bundle b = new Bundle();
                    b.putSerializable("event", item);
                    intent.putExtras(b);
                    activity.startActivity(intent);
                }
            }
        }
    }

}
