/*
 * Builds the watermark list from the server response and local storage. Server marks replace the
 * displayed list. The newest update time among them is saved per user when it is later than
 * lastUpdateTime, and marks stored locally as added are then merged in. Without a server list, it
 * falls back to refreshAddedMarks.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.model.WaterMarkModel;
import com.obrinor.gps.response.WaterMarkResponse;
import com.obrinor.gps.task.StringCallback;

import java.util.List;

class WaterMarkLoadCallback implements StringCallback {
    final ManageWaterMarkActivity activity;
    final WaterMarkResponse response;

    WaterMarkLoadCallback(ManageWaterMarkActivity activity, WaterMarkResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onResult(String string) {
        WaterMarkModel model = response.getWaterMark();
        if ((model != null) && (model.getWaterMarks() != null)) {
            List<WaterMarkModel.WaterMark> data = model.getWaterMarks();
            this.activity.displayedMarks.clear();
            if (data.size() > 0)
                this.activity.displayedMarks.addAll(data);
            // initialUpdateTime ends as the maximum of its old value and every mark's update time,
            // so 5 with marks at 3 and 9 becomes 9.
            for (WaterMarkModel.WaterMark item : this.activity.displayedMarks) {
                if (item.getUpdateTime() > this.activity.initialUpdateTime) {
                    this.activity.initialUpdateTime = item.getUpdateTime();
                }
            }
            String updateTimeKey = "down_load_water_mark_update_time_" + this.activity.userName;
            if (activity.initialUpdateTime > this.activity.lastUpdateTime) {
                this.activity.createPrefs("down_load_water_mark").put(updateTimeKey, Long.valueOf(this.activity.initialUpdateTime));
            }
            String addedMarksKey = "down_load_water_mark_added_" + this.activity.userName;
            // The stored text for this user, if present, goes to parseAddedMarks before addedMarks
            // is walked below.
            String localmarks = this.activity.createPrefs("down_load_water_mark").getString(addedMarksKey, null);
            if (localmarks != null) {
                this.activity.parseAddedMarks(localmarks);
            }
            for (WaterMarkModel.WaterMark item : this.activity.addedMarks) {
                // contains and indexOf rely on WaterMark's equals. A match flags both copies as
                // added; otherwise the local mark is appended.
                if (this.activity.displayedMarks.contains(item)) {
                    this.activity.displayedMarks.get(this.activity.displayedMarks.indexOf(item)).setAlreadyAdded(1);
                    item.setAlreadyAdded(1);
                } else {
                    this.activity.displayedMarks.add(item);
                }
            }
            this.activity.adapter.setWaterMarks(this.activity.displayedMarks);
            this.activity.adapter.notifyDataSetChanged();
        } else {
            this.activity.refreshAddedMarks();
        }
    }
}
