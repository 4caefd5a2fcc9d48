/*
 * Handles the reply to the private message list request. It first ends the pull-to-refresh, then
 * parses the string as JSON. When the code field is "0", activity.messages is replaced with the
 * entries of message.pms, handed to the adapter and saved; any other code loads the cached
 * messages instead.
 */
package com.obrinor.gps.view;

import com.obrinor.gps.model.Privately;
import com.obrinor.gps.task.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PrivatelyListCallback implements StringCallback {

    final PrivatelyActivity activity;

    PrivatelyListCallback(PrivatelyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String s) {
        activity.listView.onRefreshComplete();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A string that is not valid JSON leaves jsonObject null, so nothing changes beyond the
        // finished refresh.
        if (jsonObject == null){
            return;
        }else if (jsonObject.optString("code").equals("0")){
            activity.messages.clear();
            JSONObject message = jsonObject.optJSONObject("message");
            JSONArray jo = message == null ? null : message.optJSONArray("pms");
            if (jo != null && jo.length() > 0) {
                for (int i = 0; i < jo.length(); i++) {
                    // Entries that fail to read are skipped and the rest still load; a missing
                    // message or pms gives an empty list, which is still shown and saved.
                    try {
                        activity.messages.add(new Privately((JSONObject) jo.get(i)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            activity.adapter.setItems(activity.messages);
            activity.saveMessages();
        } else {
            activity.loadCachedMessages();
        }
    }

}
