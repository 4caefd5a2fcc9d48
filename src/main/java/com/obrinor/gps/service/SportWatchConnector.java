package com.obrinor.gps.service;

import android.content.Context;

import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.fragment.BaseDialogFragment;
import com.zalvelio.sportwatch.ble.b_2;
import com.zalvelio.sportwatch.ble.e.a_2;
import com.zalvelio.sportwatch.ble.e.d_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描并连接手表设备
 */
public class SportWatchConnector implements d_2 {

    BaseDialogFragment fragment;
    Context context;

    /**
     * 扫描过程中的主要状态
     */
    private static final int SCAN_STATE_OPEN_ERROR = -2;
    private static final int SCAN_STATE_START = 0;
    private static final int SCAN_STATE_DISCOVER_DEVICE = 1;
    private static final int SCAN_STATE_STOP = 2;

    private List<a_2> devices;

    /**
     * Receives scan states matching the SCAN_STATE constants above. Any other value is ignored.
     */
    @Override
    public void a(int state, a_2 device) {
        switch (state) {
            case SCAN_STATE_OPEN_ERROR:
                if (context instanceof BaseActivity)
                    ((BaseActivity) context).dismissProgress();
                b_2.a().c();
                ToastUtil.getInstance().show("蓝牙打开失败，请重试", 1);
                break;
            case SCAN_STATE_START:
                if (context instanceof BaseActivity)
                    ((BaseActivity) context).showProgressMessage("正在搜索设备...");
                // The list is reused across scans and cleared at each start, so the empty check at
                // stop counts only this scan's devices.
                if (devices == null)
                    devices = new ArrayList<a_2>();
                else
                    devices.clear();
                break;
            case SCAN_STATE_DISCOVER_DEVICE:
                // A start event must come first, since devices is created only there.
                if (device != null) {
                    devices.add(device);
                    // The first device found is connected at once, and connect stops the scan.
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
        if (b_2.a().d() || scanning)
            b_2.a().c();
        b_2.a().b(this);
        scanning = false;
    }

    /**
     * The progress message shown here is dismissed by WatchConnectCallback when the result
     * arrives.
     */
    public void connect(a_2 device) {
        if (context instanceof BaseActivity)
            ((BaseActivity) context).showProgressMessage("正在连接设备...");
        stopScan();
        b_2.a().a(device, new WatchConnectCallback(this), true);
    }
}
