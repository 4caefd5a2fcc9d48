/*
 * Handles a tap on a BrytonSearchFragment device row by recording it as currentDevice and ending
 * any running pull-to-refresh. It then connects over Bluetooth if Bluetooth is enabled, or calls
 * ensureBluetoothAndScan if it is not. A null list entry leaves currentDevice null and does
 * nothing more.
 */
package com.obrinor.gps.view.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obrinor.bluetooth.api2.constants.BluetoothConstants;
import com.obrinor.gps.support.ToastUtil;

class DeviceListClickListener implements AdapterView.OnItemClickListener {
    final BrytonSearchFragment fragment;

    DeviceListClickListener(BrytonSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int itemId, long itemPos) {
        fragment.currentDevice = fragment.deviceList.get(itemId);
        if (fragment.currentDevice != null) {

            // Refresh is completed before connecting, so the refresh indicator does not stay up
            // while the connection starts.
            if (fragment.refreshLayout != null) {
                fragment.refreshLayout.refreshComplete();
            }

            if (fragment.bltBinder != null) {
                if (fragment.bltBinder.getManager().isBluetoothEnabled()) {
                    fragment.bltBinder.cancelDiscovery();
                    fragment.bltBinder.getManager().setUuid(BluetoothConstants.bleServiceUuid);
                    fragment.bltBinder.connect(fragment.currentDevice.getAddress());
                    ToastUtil.getInstance().show("正在连接蓝牙设备" + fragment.currentDevice.getDeviceName(), Toast.LENGTH_LONG);
                } else {
                    //请求打开蓝牙
                    fragment.ensureBluetoothAndScan();
                }

            }
        }
    }
}
