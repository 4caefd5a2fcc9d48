/*
 * On click, calls clearPosition on the nearby people activity and then dismisses the confirming
 * dialog.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

class NearPersonClearListener implements View.OnClickListener {
    final NearPersionActivity activity;
    final Dialog dialog;

    NearPersonClearListener(NearPersionActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.activity.clearPosition();
        this.dialog.dismiss();
    }
}
