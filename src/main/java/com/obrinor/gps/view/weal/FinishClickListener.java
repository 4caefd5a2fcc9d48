/*
 * Click handler that closes the WealCustomShareActivity it was built with by calling finish on it.
 */
package com.obrinor.gps.view.weal;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final WealCustomShareActivity activity;

    FinishClickListener(WealCustomShareActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
