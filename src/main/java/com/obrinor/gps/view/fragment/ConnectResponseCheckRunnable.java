/*
 * Decides the outcome of a Bluetooth connection when run, using the fragment's isResp and isWatch
 * flags. It disconnects with a toast if the device never responded or is not a watch. Otherwise it
 * asks the host ConnectExternalActivity to show the sync screen for currentDevice.
 */
package com.obrinor.gps.view.fragment;

import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.ConnectExternalActivity;

class ConnectResponseCheckRunnable implements Runnable {
    final BrytonSearchFragment fragment;

    ConnectResponseCheckRunnable(BrytonSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isResp) {
            fragment.disconnectBlt();
            ToastUtil.getInstance().show("连接的设备无响应，连接已断开");
        } else if (fragment.isWatch) {
            //连接的设备是手表
            ((ConnectExternalActivity) fragment.mContext).showSyncFragment(fragment.currentDevice.getBluetoothDevice());
        } else {
            fragment.disconnectBlt();
            ToastUtil.getInstance().show("连接的设备不是手表，连接已断开");
        }
    }
}
