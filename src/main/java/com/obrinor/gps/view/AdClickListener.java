package com.obrinor.gps.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.obrinor.common.net.HttpClient2;
import com.obrinor.common.net.request.JsonRequest;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.web.WebActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

class AdClickListener implements View.OnClickListener {

    final WelcomeActivity activity;

    AdClickListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // cancel stops the countdown, and onFinish is then called by hand so the countdown's end
        // step runs now rather than when the timer expires.
        activity.skipTimer.cancel();
        activity.skipTimer.onFinish();
        String link = activity.adPrefs.getString("ad-link", "");
        if (!TextUtils.isEmpty(link)) {
            MobclickAgent.onEvent(activity, "ad_click_num");

            JSONObject jsonObject = new JSONObject();
            try {
                // ad-id defaults to 0 when absent, so the report then carries id 0.
                int adId = activity.adPrefs.getInt("ad-id", 0);
                jsonObject.put("id", adId);
                jsonObject.put("op", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String requestUrl = "https://sportshare.example/commInterface/v1/user/AdClick";
            JsonRequest request = HttpClient2.post(requestUrl).setJsonBody(jsonObject.toString());
            request.execute(new AdClickCallback(this));

            if (link.startsWith("sportshare://")) {
                int idIndex = link.indexOf("id=");
                String id = idIndex < 0 ? "" : link.substring(idIndex + 3, link.length());
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClass(activity, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("pageType", 1);
                intent.putExtra("pushid", id);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(link));
                intent.putExtra("from_ad", true);
                activity.startActivity(intent);
            }
        }
    }
}
