/*
 * Updates the like icon on the record detail tabs after a like request returns. In toggle mode the
 * icon and isSupported flip; otherwise the response text is parsed as JSON and its "like" field
 * sets the state. Afterwards, if the "message" tab is current and the static detail callback is
 * set, a "praise" event is logged and the callback runs.
 */
package com.obrinor.gps.view.recorddetail;

import com.obrinor.gps.R;
import com.obrinor.gps.response.TextResponse;
import com.obrinor.gps.task.StringCallback;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

class LikeCallback implements StringCallback {

    final RecordDetailTabActivity activity;
    /**
     * The request fills this object before onResult runs; its success flag and text are read here,
     * and the json argument is not.
     */
    final TextResponse response;
    final boolean toggle;

    LikeCallback(RecordDetailTabActivity tabActivity, TextResponse textResponse, boolean toggle) {
        this.activity = tabActivity;
        this.response = textResponse;
        this.toggle= toggle;
    }

    @Override
    public void onResult(String json) {



        // In toggle mode the icon flips even when the response reports failure.
        if (response.isSuccess() || toggle) {

            String message = response.getText();
            if (toggle) {
                if (activity.isSupported) {

                    activity.supportIcon.setBackgroundResource(R.drawable.suppest);
                    activity.isSupported = false;
                } else {
                    activity.supportIcon.setBackgroundResource(R.drawable.supported);
                    activity.isSupported = true;
                }
            } else {

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(message);
                    // A "like" value of 1 maps to isSupported false with the suppest drawable; any
                    // other value maps to true with the supported drawable.
                    if (jsonObject.getInt("like") == 1) {
                        activity.isSupported = false;
                        activity.supportIcon
                                .setBackgroundResource(R.drawable.suppest);
                    } else {
                        activity.isSupported = true;
                        activity.supportIcon
                                .setBackgroundResource(R.drawable.supported);
                    }

                } catch (JSONException e) {
                    // A malformed reply or a missing "like" field leaves the icon and flag
                    // unchanged, but the message-tab refresh below still runs.
                    e.printStackTrace();
                }

            }

            // currentTabTag must be non-null here, because equals is called on it.
            if (RecordDetailTabActivity.detailCallback != null
                    && activity.currentTabTag.equals("message")) {
                MobclickAgent.onEvent(activity.getApplicationContext(), "praise");
                RecordDetailTabActivity.detailCallback.execute();
            }

        }

    }

}
