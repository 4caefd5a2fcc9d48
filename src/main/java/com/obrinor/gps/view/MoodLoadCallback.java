/*
 * Adds one page of mood texts from the parsed response to the activity's adapter, replacing its
 * items when refresh is set. Every path ends the list's refresh.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.model.MoodModel;
import com.obrinor.gps.response.MoodResponse;
import com.obrinor.gps.task.StringCallback;

import java.util.List;

class MoodLoadCallback implements StringCallback {
    final MoodEditActivity activity;
    final MoodResponse response;
    final boolean refresh;

    MoodLoadCallback(MoodEditActivity activity, MoodResponse response, boolean refresh) {
        this.activity = activity;
        this.response = response;
        this.refresh = refresh;
    }

    @Override
    public void onResult(String string) {
        MoodModel mood = this.response.getMood();
        if (mood == null) {
            this.activity.refreshList.onRefreshComplete();
        } else {
            List<MoodModel.Mood> data = mood.getMoodTexts();
            // A missing or empty page changes neither offset nor adapter, so offset counts only
            // pages that brought data.
            if ((data == null) || (data.size() == 0)) {
                this.activity.refreshList.onRefreshComplete();
            } else {
                this.activity.offset++;
                // Items are cleared only after data has arrived, so a refresh that brings nothing
                // keeps the old items on screen.
                if (this.refresh) {
                    this.activity.moodAdapter.clearItems();
                }
                for (MoodModel.Mood item : data) {
                    this.activity.moodAdapter.addItem(item.getContent());
                }
                this.activity.moodAdapter.notifyDataSetChanged();
                this.activity.refreshList.onRefreshComplete();
            }
        }
    }
}
