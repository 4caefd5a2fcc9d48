/*
 * Dialog button handler that only dismisses its dialog.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener
{
    final AddFriendActivity activity;

    DismissDialogClickListener(AddFriendActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
