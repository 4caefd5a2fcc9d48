/*
 * Connection callback that hides the progress view first, then on code 0 toasts success and opens
 * PeripheralSyncActivity with brand, model and serial taken from the device name; any other code
 * toasts a failure.
 */
package com.obrinor.gps.view;

import android.content.Intent;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.zalvelio.sportwatch.ble.callback.BleConnectCallback;
import com.zalvelio.sportwatch.ble.callback.BleDevice;

class EzonConnectListener implements BleConnectCallback {
    final EzonConnectActivity activity;

    EzonConnectListener(EzonConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectResult(int code, BleDevice device) {
        this.activity.dismissProgress();
        if (code == 0) {
            // The name is split on "_": "A1_0042" gives type "A1" and serial "0042", and a name
            // without "_" gives an empty serial.
            String[] info = device.getDevice().getName().split("_");
            String message = String.format(this.activity.getString(R.string.bluetooth_watch_succeed),
                    "Ezon " + info[0]);
            ToastUtil.getInstance().show(message);

            Intent intent = new Intent(this.activity, PeripheralSyncActivity.class);
            intent.putExtra("peripheral_device_brand", "Ezon");
            intent.putExtra("peripheral_device_type", info[0]);
            intent.putExtra("peripheral_device_sn", info.length > 1 ? info[1] : "");
            this.activity.startActivity(intent);
        } else {
            ToastUtil.getInstance().show(R.string.ezon_watch_connect_failed);
        }
    }
}
