/*
 * Scan callback for the watch connection screen that drives its views by event code: 0 clears the
 * device list and shows the scanning state, 1 adds the found device and stops scanning, 2 restores
 * the scan button and reports an empty result, and -2 shows a failure toast and stops. Other codes
 * are ignored.
 */
package com.obrinor.gps.view;

import android.view.View;
import android.widget.Toast;

import com.obrinor.gps.support.ToastUtil;
import com.zalvelio.sportwatch.ble.callback.BleDevice;
import com.zalvelio.sportwatch.ble.callback.BleScanCallback;

class EzonBleStateListener implements BleScanCallback {
    final EzonConnectActivity activity;

    EzonBleStateListener(EzonConnectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchResult(int event, BleDevice device) {
        switch (event) {
            case 0:
                this.activity.scanButton.setVisibility(View.INVISIBLE);
                this.activity.statusText.setVisibility(View.VISIBLE);
                // Clearing before a new scan keeps devices from an earlier scan out of the list;
                // the adapter may not exist yet, hence the null check.
                this.activity.devices.clear();
                if (this.activity.adapter != null) {
                    this.activity.adapter.notifyDataSetChanged();
                }
                ToastUtil.getInstance().show("正在搜索附近的蓝牙设备...", Toast.LENGTH_LONG);
                break;
            case 1:
                this.activity.radarAnimation.cancel();
                // adddevices
                this.activity.devices.add(device);
                if (this.activity.adapter != null) {
                    this.activity.adapter.notifyDataSetChanged();
                }
                // Scanning is stopped on the first result rather than gathering further devices.
                this.activity.stopScan();
                break;
            case 2:
                this.activity.stopScan();
                this.activity.scanButton.setVisibility(View.VISIBLE);
                this.activity.statusText.setVisibility(View.INVISIBLE);
                this.activity.radarAnimation.cancel();
                this.activity.updateEmptyView();
                if (this.activity.devices.size() <= 0) {
                    ToastUtil.getInstance().show("未搜索到宜准手表（重启手表蓝牙试试）",
                            Toast.LENGTH_LONG);
                }
                break;
            case -2:
                Toast.makeText(this.activity, "蓝牙打开失败", Toast.LENGTH_LONG).show();
                this.activity.stopScan();
                break;

        }
    }
}
