/*
 * Fills EventHistoryActivity's statistics header from the server reply, builds the share text from
 * the same numbers, and then calls loadHistoryPage, so the list loads only after statistics arrive
 * with code 0. Missing message or statistic objects are replaced by empty ones, so every field
 * falls back to 0 and is still shown.
 */
package com.obrinor.gps.view.event;

import org.json.JSONException;
import org.json.JSONObject;

import com.obrinor.common.utils.DateUtil;

class EventStatisticsCallback implements com.obrinor.gps.task.StringCallback {
    final EventHistoryActivity activity;

    EventStatisticsCallback(EventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code");
            if (code == 0) {
                JSONObject msg = json.optJSONObject("message");
                if (msg == null) {
                    msg = new JSONObject();
                }
                // statistics
                JSONObject statistics = msg.optJSONObject("statistic");
                if (statistics == null) {
                    statistics = new JSONObject();
                }
                // best halftime
                long bestHalfTime = statistics.optLong("hfinishTime");
                // Both best times go through DateUtil.formatDuration; a missing time is formatted
                // from 0.
                activity.bestHalf.setText(DateUtil
                        .formatDuration(bestHalfTime));
                // best fulltime
                long bestFullTime = statistics.optLong("cfinishTime");
                activity.bestFull.setText(DateUtil
                        .formatDuration(bestFullTime));

                // half marathon number
                int numHalfMarathon = statistics.optInt("halfmarathon");
                activity.numHalf.setText(String.valueOf(numHalfMarathon));
                // full marathon number
                int numFullMarathon = statistics.optInt("marathon");
                activity.numFull.setText(String.valueOf(numFullMarathon));
                // 50km number
                int num50Km = statistics.optInt("fiftynum");
                activity.num50km.setText(String.valueOf(num50Km));
                // 100km number
                int num100Km = statistics.optInt("hundrednum");
                activity.num100km.setText(String.valueOf(num100Km));
                // percent
                activity.pageSize = statistics.optInt("percent");

                // The share text reuses the counts exactly as just displayed, so it matches the
                // header.
                String fullShown = activity.numFull.getText().toString();
                String halfShown = activity.numHalf.getText().toString();
                int fiftyKmCount = statistics.optInt("fiftynum");
                int hundredKmCount = statistics.optInt("hundrednum");
                // The super marathon count is the sum of the 50 km and 100 km counts, e.g.
                // fiftynum 2 and hundrednum 1 give 3.
                int sumSuperMaraton = fiftyKmCount + hundredKmCount;

                String full_race = activity.bestFull.getText().toString();

                activity.shareText = "我在@示例应用 生成马拉松记录，"+fullShown+"个全马、"+halfShown+"个半马、"+sumSuperMaraton+"个超马，超过了" + activity.pageSize + "%"+"的跑友。"+
                        "全马最好成绩"+full_race+"，您也来试试吧！";

                // Loading the history list here chains it after statistics; a JSON error or
                // non-zero code skips it.
                activity.loadHistoryPage();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
