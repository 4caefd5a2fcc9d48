/*
 * Click listener that hands a click to the settings activity's onBackPressed, so the view acts
 * like the system back key.
 */
package com.obrinor.gps.view.settings;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final UserInfoSettingActivity activity;

    BackButtonListener(UserInfoSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
