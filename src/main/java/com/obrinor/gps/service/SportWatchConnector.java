/*
 * Scan callback that drives the search for a watch and the connection to it through BleManager2.
 * On start, the device list is reset and progress is shown. On discovery, each found device is
 * connected immediately. On stop, an empty list triggers a hint and progress is dismissed. connect
 * stops the scan and then hands the device to BleManager2 with a WatchConnectCallback, which
 * finishes the flow.
 */
package com.obrinor.gps.service;

import android.content.Context;

import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.fragment.BaseDialogFragment;
import com.zalvelio.sportwatch.ble.BleManager2;
import com.zalvelio.sportwatch.ble.callback.BleDevice;
import com.zalvelio.sportwatch.ble.callback.BleScanCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描并连接手表设备
 */
public class SportWatchConnector implements BleScanCallback {

    BaseDialogFragment fragment;
    Context context;

    /**
     * 扫描过程中的主要状态
     */
    private static final int SCAN_STATE_OPEN_ERROR = -2;
    /**
     * These codes are compared against the state argument of onSearchResult: -2 Bluetooth failed
     * to open, 0 scan started, 1 device found, 2 scan stopped.
     */
    private static final int SCAN_STATE_START = 0;
    private static final int SCAN_STATE_DISCOVER_DEVICE = 1;
    private static final int SCAN_STATE_STOP = 2;

    private List<BleDevice> devices;

    @Override
    public void onSearchResult(int state, BleDevice device) {
        switch (state) {
            case SCAN_STATE_OPEN_ERROR:
                if (context instanceof BaseActivity)
                    ((BaseActivity) context).dismissProgress();
                // On an open failure, any pending connection is cancelled after the progress
                // dialog closes.
                BleManager2.getInstance().cancelConnecting();
                ToastUtil.getInstance().show("蓝牙打开失败，请重试", 1);
                break;
            case SCAN_STATE_START:
                if (context instanceof BaseActivity)
                    ((BaseActivity) context).showProgressMessage("正在搜索设备...");
                // The list is created on the first start and reused afterwards, so every scan
                // begins with an empty list.
                if (devices == null)
                    devices = new ArrayList<BleDevice>();
                else
                    devices.clear();
                break;
            case SCAN_STATE_DISCOVER_DEVICE:
                if (device != null) {
                    // This relies on the start state having created the list.
                    devices.add(device);
                    connect(device);// 找到就马上连接
                }
                break;
            case SCAN_STATE_STOP:
                // 扫描结束
                if (devices == null || devices.size() <= 0) {
                    ToastUtil.getInstance().show("未搜索到宜准手表（重启手表蓝牙试试）", 1);
                }
                stopScan();
                if (context instanceof BaseActivity)
                    ((BaseActivity) context).dismissProgress();
                break;
        }
    }

    private boolean scanning;

    public void stopScan() {
        // A pending connection is cancelled only while BleManager2 reports searching or scanning
        // is set. stopSearch is called with this callback every time.
        if (BleManager2.getInstance().isSearching() || scanning)
            BleManager2.getInstance().cancelConnecting();
        BleManager2.getInstance().stopSearch(this);
        scanning = false;
    }

    public void connect(BleDevice device) {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).showProgressMessage("正在连接设备...");
        // The scan is stopped first because every discovered device calls connect again.
        stopScan();
        BleManager2.getInstance().connect(device, new WatchConnectCallback(this), true);
    }
}
