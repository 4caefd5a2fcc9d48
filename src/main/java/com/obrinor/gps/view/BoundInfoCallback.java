/*
 * Handles the server reply listing bound entries for the bound-apps screen. After hiding progress,
 * a code of 0 makes it cache the text of the "message" array in preferences under "bound-info" and
 * then hand that same text to the activity for parsing. Any other code leaves the screen and cache
 * unchanged, and JSON errors are only logged.
 */
package com.obrinor.gps.view;

import android.content.SharedPreferences;

import com.obrinor.gps.task.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BoundInfoCallback implements StringCallback {
    final BoundAppActivity activity;
    final SharedPreferences preferences;

    BoundInfoCallback(final BoundAppActivity activity,
            final SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onResult(String result) {
        activity.dismissProgress();
        try {
            JSONObject jResult = new JSONObject(result);
            // optInt yields 0 for a missing "code", so such a reply takes the success path.
            int code = jResult.optInt("code");
            if (0 == code) {
                String boundInfoString = jResult.optJSONArray("message").toString();
                // The synchronous commit runs before parsing, so the cached copy is written even
                // if parsing fails afterward.
                preferences
                        .edit()
                        .putString("bound-info",
                                boundInfoString).commit();
                activity.parseBoundInfo(boundInfoString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
