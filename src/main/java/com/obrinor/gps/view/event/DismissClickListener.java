/*
 * Closes the dialog it was built with each time the attached view is clicked, whatever view was
 * passed in.
 */
package com.obrinor.gps.view.event;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final EventHistoryActivity activity;

    final Dialog dialog;

    DismissClickListener(EventHistoryActivity act, Dialog dlg) {
        activity = act;
        dialog = dlg;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
