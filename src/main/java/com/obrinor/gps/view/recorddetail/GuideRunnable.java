/*
 * Chooses which first-visit popup to show over the record detail tabs. On Wi-Fi the download
 * prompt takes priority while "download_obrinor_app" is true; otherwise the tips popup appears
 * while "first_access_sport_record" is true. Neither popup appears for a friend's record.
 * DownloadPromptClickListener and GuideClickListener clear these flags, so each popup hands over
 * to the next step.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;

import com.obrinor.gps.support.AppHelper;

class GuideRunnable implements Runnable {

    final RecordDetailTabActivity activity;

    GuideRunnable(RecordDetailTabActivity tabActivity){
        this.activity = tabActivity;
    }

    @Override
    public void run() {
        SharedPreferences preferences = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Missing keys default to true, so a fresh install on Wi-Fi sees the download prompt
        // first.
        if (AppHelper.isWifiConnected(activity) && preferences.getBoolean("download_obrinor_app", true) && !activity.isFriend) {
            activity.downloadPopup
                    .showAtLocation(
                            activity.getWindow().getDecorView(),
                            Gravity.NO_GRAVITY, 0, 0);
            activity.downloadPopup.update();
        } else if (preferences.getBoolean("first_access_sport_record", true) && !activity.isFriend) {

            // The title's on-screen y, for example 75 px, becomes the tips view's top padding, so
            // its content sits under the title even though the popup itself is placed at 0,0.
            int[] location = new int[2];
            activity.customTitle.getLocationOnScreen(location);
            activity.firstTipsView.setPadding(0, location[1], 0, 0);
            activity.tipsPopup.showAtLocation(
                    activity.getWindow().getDecorView(), Gravity.NO_GRAVITY,
                    0, 0);
            activity.tipsPopup.update();

        }

    }

}
