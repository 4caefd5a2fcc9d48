/*
 * Negative-button handler for SportFragment's GPS-off dialog; a click only cancels the dialog and
 * does nothing else.
 */
package com.obrinor.gps.view.home.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final SportFragment fragment;

    CancelClickListener(SportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
