/*
 * Moves the first-visit guide on one step. It closes the tab activity's tips popup, shows the
 * static hint popup over the whole window, and stores that the first visit is done so
 * GuideRunnable will not show the tips again.
 */
package com.obrinor.gps.view.recorddetail;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;

class GuideClickListener implements View.OnClickListener {

    final RecordDetailTabActivity activity;

    GuideClickListener(RecordDetailTabActivity tabActivity){
        this.activity = tabActivity;
    }
    @Override
    public void onClick(View v) {
        activity.tipsPopup.dismiss();
        // hintPopup is a static field of RecordDetailMap and must already exist when this click
        // happens.
        RecordDetailMap.hintPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        SharedPreferences.Editor editor = activity.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit();
        editor.putBoolean("first_access_sport_record", false);
        editor.commit();
    }

}
