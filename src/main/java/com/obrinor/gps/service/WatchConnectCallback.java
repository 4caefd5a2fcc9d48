/*
 * Connect callback that finishes SportWatchConnector's flow and always closes the progress dialog
 * first. On status 0 with the fragment still attached, it shows a success toast, opens the sync
 * activity with brand, type and serial, and dismisses the dialog fragment. In every other case it
 * shows a failure toast.
 */
package com.obrinor.gps.service;

import android.content.Intent;

import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.PeripheralSyncActivity;
import com.zalvelio.sportwatch.ble.callback.BleConnectCallback;
import com.zalvelio.sportwatch.ble.callback.BleDevice;

class WatchConnectCallback implements BleConnectCallback {

    final SportWatchConnector owner;

    WatchConnectCallback(SportWatchConnector owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectResult(int status, BleDevice device) {
        if (owner.context instanceof BaseActivity)
            ((BaseActivity) owner.context).dismissProgress();
        // A detached fragment is treated as a failure even when status is 0.
        if (!owner.fragment.isDetached() && status == 0) {
            String name = device.getDevice().getName();
            // Splitting with limit -1 keeps empty fields. "A_123" gives type "A" and serial "123",
            // a name without an underscore gives that whole name as type and an empty serial, and
            // a null name gives an empty type.
            String[] str = (name == null ? "" : name).split("_", -1);
            ToastUtil.getInstance().show(String.format(owner.context.getString(R.string.bluetooth_watch_succeed), "Ezon" + " " + str[0]));
            Intent intent = new Intent(owner.context, PeripheralSyncActivity.class);
            intent.putExtra("peripheral_device_brand", "Ezon");
            intent.putExtra("peripheral_device_type", str[0]);
            intent.putExtra("peripheral_device_sn", str.length > 1 ? str[1] : "");
            owner.context.startActivity(intent);
            owner.fragment.dismiss();
        } else {
            ToastUtil.getInstance().show(R.string.ezon_watch_connect_failed);
        }
    }
}
