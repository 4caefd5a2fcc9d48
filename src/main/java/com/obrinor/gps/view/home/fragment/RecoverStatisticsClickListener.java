/*
 * Click handler for the button in SportFragment's recover-sport dialog. It opens
 * StatisticsActivity with from_cover set to true and then dismisses the dialog, which is built
 * non-cancelable so back presses and outside touches do not close it.
 */
package com.obrinor.gps.view.home.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.view.sport.StatisticsActivity;

class RecoverStatisticsClickListener implements View.OnClickListener {

    final SportFragment fragment;

    final Dialog dialog;

    RecoverStatisticsClickListener(SportFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent statsIntent = new Intent(MyApplication.getInstance(), StatisticsActivity.class);
        statsIntent.putExtra("from_cover", true);
        fragment.startActivity(statsIntent);
        dialog.dismiss();
    }
}
