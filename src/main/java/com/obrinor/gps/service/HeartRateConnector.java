/*
 * Manages the heart rate BLE connection from a dialog fragment. It binds and starts
 * BluetoothLeService, listens for its local broadcasts, and tears both down again. connect only
 * binds; the connection callback then registers the receiver and starts scanning. disconnect
 * unbinds and stops the service. The bound flag and the service reference are shared with that
 * callback.
 */
package com.obrinor.gps.service;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.support.v4.content.LocalBroadcastManager;

import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.fragment.BaseDialogFragment;

/**
 * 心率设备连接管理
 */
public class HeartRateConnector {
    BaseDialogFragment fragment;
    Context context;
    PrefsHelper prefs;
    boolean bound = false;
    BluetoothLeService service;
    BluetoothDevice device;

    public HeartRateConnector(BaseDialogFragment fragment) {
        this.fragment = fragment;
        // The fragment must be attached when this is constructed, because binding, broadcasts and
        // preferences all go through this activity context.
        context = this.fragment.getActivity();
        prefs = new PrefsHelper(context, "sp_blt_cfg", Context.MODE_PRIVATE);
    }

    private final ServiceConnection connection = new HeartRateServiceConnection(this);

    public void connect() {
        Intent intent = new Intent(context, BluetoothLeService.class);
        if (!bound) {
            // bound first records whether bindService succeeded, and the connection callback sets
            // it true again once the binder arrives. startService keeps the service running after
            // unbinding until stopService is called.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            context.startService(intent);
        } else {
            // A second connect while bound tears everything down and asks the user to tap again,
            // so the next call starts unbound.
            disconnect();
            ToastUtil.getInstance().show("请再次点击重试");

        }
    }

    private final BroadcastReceiver receiver = new HeartRateReceiver(this);

    /**
     * 注册广播接收器，接收 BluetoothLeService 发出的广播
     */
    public void registerReceiver2() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obrinor.gps.ACTION_STATE_CHANGED");// device connected / disconnected
        filter.addAction("com.obrinor.gps.ACTION_DEVICE_DISCOVERED");// device found
        filter.addAction("com.obrinor.gps.ACTION_SERVICES_DISCOVERED");// device services found
        filter.addAction("com.obrinor.gps.ACTION_DATA_AVAILABLE");// heart rate changed
        filter.addAction("com.obrinor.gps.ACTION_ERROR"); // errors received from BLE service
        // Registration uses LocalBroadcastManager, so only broadcasts sent through it inside this
        // app reach the receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public void unbind() {
        // unbindService throws if this connection is not bound. The exception is only logged, and
        // bound is reset in either case.
        try {
            context.unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bound = false;
    }

    public void disconnect() {
        // Unbinding alone leaves a started service running, so stopService follows.
        unbind();
        context.stopService(new Intent(context, BluetoothLeService.class));
    }

    public void unregisterReceiver2() {
        if (receiver != null) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
