/*
 * Click handler that just finishes WealDetailShareActivity, with no result set and no other
 * cleanup.
 */
package com.obrinor.gps.view.weal;

import android.view.View;

class WealDetailCloseListener implements View.OnClickListener {
    final WealDetailShareActivity activity;

    WealDetailCloseListener(WealDetailShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
