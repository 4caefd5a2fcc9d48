/*
 * Chooses the screen that follows the welcome screen, then finishes the welcome activity so back
 * does not return to it.
 */
package com.obrinor.gps.view;

import android.content.Intent;

import com.obrinor.common.utils.UserShareHelper;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.view.home.HomeActivity;

class LaunchRunnable implements Runnable {

    final WelcomeActivity activity;

    LaunchRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = null;
        // The || short-circuits, so restoreLastRecord is only called when no user is logged in.
        // Either condition leads to the home screen, and otherwise the start screen opens.
        if (UserShareHelper.isLoggedIn(activity) || SportRecorder.getInstance().restoreLastRecord()) {
            // The stored height, weight and sex are kept; 170, 60 and 1 fill in only those missing.
            activity.userInfo.put("height", activity.userInfo.getInt("height", 170));
            activity.userInfo.put("weight", activity.userInfo.getInt("weight", 60));
            activity.userInfo.put("sex", activity.userInfo.getInt("sex", 1));
            activity.userInfo.commit();
            intent = new Intent(activity, HomeActivity.class);
        } else {
            intent = new Intent(activity, StartActivity.class);
        }

        activity.startActivity(intent);
        activity.finish();
    }
}
