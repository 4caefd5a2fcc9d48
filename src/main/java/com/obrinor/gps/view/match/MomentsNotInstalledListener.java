/*
 * Closes the alert shown when WeChat is missing for a Moments share; the onClick parameter hides
 * the stored field.
 */
package com.obrinor.gps.view.match;

import android.content.DialogInterface;

class MomentsNotInstalledListener implements DialogInterface.OnClickListener {

    final MatchShareDialog dialog;

    MomentsNotInstalledListener(MatchShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
