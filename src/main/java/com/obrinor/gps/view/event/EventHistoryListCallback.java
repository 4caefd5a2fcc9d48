/*
 * Handles a page of event history: it stops the progress and pull-to-refresh indicators, then, on
 * code 0, turns each entry of message.matchs into an EventHistory, appends them to the activity's
 * histories and refreshes the adapter.
 */
package com.obrinor.gps.view.event;

import com.obrinor.gps.model.EventHistory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EventHistoryListCallback implements com.obrinor.gps.task.StringCallback{
    final EventHistoryActivity activity;

    EventHistoryListCallback(EventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        activity.dismissProgress();
        // Both indicators stop before parsing, so they clear even when the reply cannot be read.
        activity.refreshList.onRefreshComplete();
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code");
            if (code == 0) {
                JSONObject msg = json.optJSONObject("message");
                if (msg != null) {
                    // getJSONArray throws when matchs is missing, which skips the list update.
                    JSONArray arr = msg.getJSONArray("matchs");
                    // Offset 0 marks a fresh first page, so earlier rows are dropped instead of
                    // duplicated; any other offset appends the new page.
                    if (activity.histories.size() == 0||activity.offset==0) {
                        activity.histories.clear();
                    }
                    int length = arr.length();
                    if (arr != null && length >= 0) {
                        for (int i = 0; i < length; ++i) {
                            JSONObject item = (JSONObject) arr.get(i);
                            EventHistory history = new EventHistory(item);
                            activity.histories.add(history);
                        }
                    }
                    activity.adapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
