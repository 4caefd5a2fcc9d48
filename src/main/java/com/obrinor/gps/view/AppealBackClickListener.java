/*
 * Back button handler for AppealActivity that behaves the same as pressing the system back key.
 */
package com.obrinor.gps.view;

import android.view.View;

class AppealBackClickListener implements View.OnClickListener
{
    final AppealActivity activity;

    AppealBackClickListener(AppealActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.onBackPressed();
    }
}
