/*
 * Click handler that routes a tap to WealActivity.onBackPressed, giving a view the same effect as
 * the back key.
 */
package com.obrinor.gps.view.weal;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final WealActivity activity;

    BackClickListener(WealActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
