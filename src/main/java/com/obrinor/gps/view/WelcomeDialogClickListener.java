package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;

import com.obrinor.gps.service.ThirdPartyLoginHelper;

/**
 * Buttons of a welcome dialog. The dialog closes first, then the action value picks the path.
 */
class WelcomeDialogClickListener implements View.OnClickListener {

    final WelcomeActivity activity;
    final Dialog dialog;
    final int action;

    WelcomeDialogClickListener(WelcomeActivity activity, Dialog dialog, int action) {
        this.activity = activity;
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Action 1 logs in with type 5 and the activity's openId and token. Action 2
        // binds the QQ account. Any other value only closes the dialog.
        if (action == 1) {
            ThirdPartyLoginHelper loginHelper = new ThirdPartyLoginHelper();
            loginHelper.login(activity, 5, activity.openId, activity.accessToken, activity.accessTokenExpireTime);
        } else if (action == 2) {
            activity.new BindAccountTask().execute();
        }
    }
}
