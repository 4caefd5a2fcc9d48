/*
 * Cancel listener that SportFragment.startCountDown gives to the countdown dialog. On cancel it
 * opens StatisticsActivity with the sport type taken from the fragment's sportMode at that moment,
 * which is the same launch startCountDown makes when the countdown is zero.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.view.sport.StatisticsActivity;

class CancelStatisticsListener implements DialogInterface.OnCancelListener {

    final SportFragment fragment;

    CancelStatisticsListener(SportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Intent statsIntent = new Intent(MyApplication.getInstance(), StatisticsActivity.class);
        statsIntent.putExtra("sport_type", fragment.sportMode.getType());
        fragment.startActivity(statsIntent);
    }
}
