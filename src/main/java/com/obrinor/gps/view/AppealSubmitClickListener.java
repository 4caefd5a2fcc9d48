/*
 * Submit button handler that hands the click to AppealActivity.submitAppeal.
 */
package com.obrinor.gps.view;

import android.view.View;

class AppealSubmitClickListener implements View.OnClickListener
{
    final AppealActivity activity;

    AppealSubmitClickListener(AppealActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.submitAppeal();
    }
}
