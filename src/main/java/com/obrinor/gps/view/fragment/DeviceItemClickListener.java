/*
 * Handles a tap on a BluetoothSearchFragment device row by storing that device as currentDevice.
 * When a binder exists and Bluetooth is on, it stops discovery, sets the BLE service UUID and
 * connects by address. When Bluetooth is off, it calls scanBltDevice instead.
 */
package com.obrinor.gps.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obrinor.bluetooth.api2.constants.BluetoothConstants;
import com.obrinor.gps.support.ToastUtil;

class DeviceItemClickListener implements AdapterView.OnItemClickListener {
    final BluetoothSearchFragment fragment;

    DeviceItemClickListener(BluetoothSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemId, long itemPos) {
        // The int argument, the clicked position, indexes deviceList, so the list must match the
        // adapter rows. currentDevice is replaced even if no binder exists yet.
        fragment.currentDevice = fragment.deviceList.get(itemId);
        if (fragment.currentDevice != null && fragment.bltBinder != null) {
            if (fragment.bltBinder.getManager().isBluetoothEnabled()) {
                fragment.bltBinder.cancelDiscovery();
                fragment.bltBinder.getManager().setUuid(BluetoothConstants.bleServiceUuid);
                fragment.bltBinder.connect(fragment.currentDevice.getAddress());
                ToastUtil.getInstance().show("正在连接蓝牙设备" + fragment.currentDevice.getDeviceName(), Toast.LENGTH_LONG);
            } else {
                //请求打开蓝牙
                fragment.scanBltDevice();
            }

        }
    }
}
