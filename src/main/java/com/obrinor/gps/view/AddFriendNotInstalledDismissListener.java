/*
 * Dialog click listener that only closes the dialog it was clicked in. The button index is
 * ignored, so every button of the dialog behaves the same way.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

/**
 * Alert button handler that only closes its dialog.
 */
class AddFriendNotInstalledDismissListener implements DialogInterface.OnClickListener {

    final AddFriendActivity activity;

    AddFriendNotInstalledDismissListener(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
