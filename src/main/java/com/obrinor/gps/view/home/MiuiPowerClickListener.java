/*
 * Dialog button handler that sets the supplied intent's component to a vendor power-keeper screen
 * for hidden-app settings and starts it from the home activity. The caller's intent object is
 * changed in place.
 */
package com.obrinor.gps.view.home;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

class MiuiPowerClickListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    final Intent intent;

    MiuiPowerClickListener(HomeActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ComponentName cn = new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity");
        intent.setComponent(cn);
        activity.startActivity(intent);
    }
}
