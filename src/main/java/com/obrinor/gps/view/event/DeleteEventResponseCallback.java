/*
 * Handles the delete reply for the record held by the parent DeleteEventClickListener: only when
 * code is 0 and result equals the server's success text does it drop the record, reset history
 * paging and reload statistics.
 */
package com.obrinor.gps.view.event;

import com.obrinor.gps.support.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteEventResponseCallback implements com.obrinor.gps.task.StringCallback {
    final DeleteEventClickListener parent;

    DeleteEventResponseCallback(DeleteEventClickListener parent){
        this.parent = parent;
    }

    @Override
    public void onResult(String response) {
        // delete item from list, then reload statistics
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code");
            if (code == 0) {
                String result = json.optString("result");
                if (null != result && result.equals("成功")) {
                    parent.activity.histories.remove(parent.history);
                    parent.activity.adapter.notifyDataSetChanged();
                    ToastUtil.getInstance().show("删除成功");
                    // Offset 0 and an empty list make the reload start from the first page;
                    // loadStatistics leads back to loadHistoryPage through
                    // EventStatisticsCallback.
                    parent.activity.offset=0;
                    parent.activity.histories.clear();
                    parent.activity.adapter.notifyDataSetChanged();
                    parent.activity.loadStatistics();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
