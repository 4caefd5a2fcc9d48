/*
 * Dialog button handler that points the supplied intent at a vendor power-manager screen for
 * background app settings and starts it. The caller's intent is changed in place. If no activity
 * matches, the exception is caught and a toast tells the user to use system or security settings.
 */
package com.obrinor.gps.view.home;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.obrinor.gps.support.ToastUtil;

class OppoPowerClickListener implements DialogInterface.OnClickListener {

    final HomeActivity activity;

    final Intent intent;

    OppoPowerClickListener(HomeActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ComponentName cn = new ComponentName("com.coloros.oppoguardelf","com.coloros.powermanager.fuelgaue.PowerAppsBgSetting");
        intent.setComponent(cn);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.getInstance().show("请进入系统设置或安全中心设置");
        }
    }
}
