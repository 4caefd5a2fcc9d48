/*
 * Dialog button handler that closes the dialog and opens ThirdPartyLoginActivity for a result.
 */
package com.obrinor.gps.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.obrinor.common.ui.ThirdPartyLoginActivity;

class ThirdPartyLoginClickListener implements DialogInterface.OnClickListener
{
    final AddFriendActivity activity;

    ThirdPartyLoginClickListener(AddFriendActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        Intent intent = new Intent(activity, ThirdPartyLoginActivity.class);
        // Passes user_type 2 and bound_type 1 to the login screen.
        intent.putExtra("user_type", 2);
        intent.putExtra("bound_type", 1);
        // With request code 0, the outcome returns to AddFriendActivity.onActivityResult under
        // requestCode 0.
        activity.startActivityForResult(intent, 0);
    }
}
