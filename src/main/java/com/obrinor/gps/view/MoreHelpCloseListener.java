/*
 * Closes the help screen when its view is clicked, returning to the activity beneath it.
 */
package com.obrinor.gps.view;

import android.view.View;

class MoreHelpCloseListener implements View.OnClickListener {
    final MoreHelpActivity activity;

    MoreHelpCloseListener(MoreHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
