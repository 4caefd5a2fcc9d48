/*
 * Stores the launch ad configuration from a server reply into the given preferences. A null reply
 * wipes them. Otherwise the picture, link, display time and ad id are read from the reply's
 * "message" object and written under open-ad, ad-link, ad-time and ad-id.
 */
package com.obrinor.gps.view;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class AdConfigCallback implements StringCallback {

    final WelcomeActivity activity;
    final SharedPreferences preferences;

    AdConfigCallback(WelcomeActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onResult(String res) {
        String openAd = "";
        String adLink = "";
        int adTime = 0;
        if (res == null) {
            preferences.edit().clear().commit();
        } else {
            try {
                // Fields are read in the order time, pic, id, link. If one is missing, values read
                // before it are kept and later ones stay "" or 0, and the final write still runs.
                // A missing link stores the ad with an empty link.
                JSONObject jsonObj = new JSONObject(res).getJSONObject("message");
                adTime = jsonObj.getInt("time");
                openAd = jsonObj.getString("pic");
                int adId = jsonObj.getInt("id");
                // A non-positive time or an empty picture clears everything and returns. ad-id is
                // written when non-zero and removed otherwise.
                if (adTime <= 0 || TextUtils.isEmpty(openAd)) {
                    preferences.edit().clear().commit();
                    return;
                } else if (adId != 0) {
                    preferences.edit().putInt("ad-id", adId).commit();
                } else {
                    preferences.edit().remove("ad-id").commit();
                }
                adLink = jsonObj.getString("link");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Example: time 3, pic "p", id 7, link "l" gives ad-id 7, open-ad "p", ad-link "l",
            // ad-time 3.
            preferences.edit().putString("open-ad", openAd).putString("ad-link", adLink).putInt("ad-time", adTime).commit();
        }
    }
}
