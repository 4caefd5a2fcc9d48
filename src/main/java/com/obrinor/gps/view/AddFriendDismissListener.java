/*
 * Dialog button handler whose click only dismisses the dialog that raised it, leaving the
 * add-friend screen open.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

class AddFriendDismissListener implements DialogInterface.OnClickListener {
    final AddFriendActivity activity;
    AddFriendDismissListener(AddFriendActivity a){
        activity = a;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
