/*
 * Handles a dialog button press on the about screen by closing the dialog and opening the
 * third-party login screen for a result. It passes user_type 2 and bound_type 1 and uses request
 * code 0, so AboutActivity receives the outcome in its result callback.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrinor.common.ui.ThirdPartyLoginActivity;

class AboutBindClickListener implements DialogInterface.OnClickListener {
    final AboutActivity activity;

    AboutBindClickListener(final AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(activity,
                ThirdPartyLoginActivity.class);
        intent.putExtra("user_type", 2);
        intent.putExtra("bound_type", 1);
        activity.startActivityForResult(intent, 0);
    }
}
