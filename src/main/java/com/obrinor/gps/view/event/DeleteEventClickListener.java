/*
 * On click, dismisses the dialog it was given and posts a delete request for one EventHistory
 * record, identified by scoreid, with DeleteEventResponseCallback handling the reply through a
 * ResponseHandler bound to the activity.
 */
package com.obrinor.gps.view.event;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.obrinor.gps.model.EventHistory;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.http.GlobalHolder;
import com.obrinor.gps.task.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteEventClickListener implements View.OnClickListener{
    final  EventHistoryActivity activity;
    final  Dialog dialog;
    final  EventHistory history;

    DeleteEventClickListener(EventHistoryActivity activity, Dialog dialog, EventHistory history){
        this.activity = activity;
        this.dialog = dialog;
        this.history = history;
    }

    @Override
    public void onClick(View v) {

        // The dialog closes first, whatever the outcome of the request.
        dialog.dismiss();
        JSONObject json = new JSONObject();
        try {
            // If put fails, the request still goes out with an empty body object.
            json.put("scoreid", history.getStoreid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://api.example/commInterface/v1/marathon/delete";
        Bundle query = new Bundle();
        TextResponse response = new TextResponse();
        // Sends an empty query bundle, the JSON body and true, along with the authCode from the
        // activity's userInfo, which is an empty string when unset.
        GlobalHolder.get().request(url, query,
                new ResponseHandler(activity, response,
                        new DeleteEventResponseCallback(this)), json.toString(), true,
                activity.userInfo.getString("authCode", ""));
    }
}
