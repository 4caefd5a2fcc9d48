/*
 * Closes the download prompt popup and records that it must not appear again. Then, for the user's
 * own record whose first-visit guide is still pending, it asks the tab activity to post its sync
 * runnable.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.SharedPreferences;
import android.view.View;

class DownloadPromptClickListener implements View.OnClickListener {

    final RecordDetailTabActivity activity;
    final SharedPreferences preferences;

    DownloadPromptClickListener(RecordDetailTabActivity tabActivity,SharedPreferences sharedPreferences){
        this.activity = tabActivity;
        this.preferences = sharedPreferences;
    }
    @Override
    public void onClick(View v) {

        activity.downloadPopup.dismiss();
        // commit writes synchronously, so the false flag is stored before GuideRunnable next reads
        // "download_obrinor_app"; a missing key would default to true there.
        preferences.edit().putBoolean("download_obrinor_app", false).commit();
        if (preferences.getBoolean("first_access_sport_record", true) && !activity.isFriend) {

            activity.postSyncRunnable();
        }
    }

}
