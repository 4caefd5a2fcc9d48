/*
 * Keeps SportRecorder.mode in step with the phone: 3 for an outgoing call, 1 while ringing, 2 when
 * off hook and 0 when idle. Going back to idle restarts GPS location, and also starts the second
 * location source when no recording is in progress. Without phone-state permission a toast asks
 * the user to grant it, but the broadcast is still handled.
 */
package com.obrinor.gps.broadcast;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obrinor.common.permission.PermissionUtils;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.service.SportRecorder;
import com.obrinor.gps.support.ToastUtil;

public class PhoneStateRcv extends BroadcastReceiver {

    /**
     * Looked up on the first non-outgoing broadcast and cached for later ones.
     */
    private TelephonyManager telephonyManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            ToastUtil.getInstance().show("云途需要访问手机通话状态权限，保证来电通话前后GPS定位正常，请在设置中允许访问");
        }
        // Outgoing calls are decided by the action alone. Every other action reads the current
        // call state instead.
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            // 去电
            SportRecorder.mode = 3;
        } else {
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
            }
            switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    SportRecorder.mode = 1;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    SportRecorder.mode = 2;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    SportRecorder.mode = 0;
                    //电话idle，重新启动定位
                    SportRecorder.getInstance().startGpsLocation();
                    // The second location source is left alone while a recording runs.
                    if (!ServiceState.isRecording) {
                        SportRecorder.getInstance().startBaiduLocation();
                    }
                    break;
            }
        }
    }

}
