/*
 * Click handler that only dismisses the dialog it was built with. The activity reference is
 * stored, but onClick never reads it.
 */
package com.obrinor.gps.view.match;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final MatchDetailActivity activity;
    final Dialog dialog;

    DialogDismissListener(MatchDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
