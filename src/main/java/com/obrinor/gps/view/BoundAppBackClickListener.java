/*
 * Back button handler for BoundAppActivity that behaves the same as pressing the system back key.
 */
package com.obrinor.gps.view;

import android.view.View;

class BoundAppBackClickListener implements View.OnClickListener
{

    final BoundAppActivity activity;

    BoundAppBackClickListener(BoundAppActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.onBackPressed();
    }
}
