/*
 * Scans for nearby Bluetooth devices through the binder of TreadmillBltService and lists each
 * named device once, in the order found. Tapping a row cancels discovery and hands that device's
 * address to the treadmill service; onConnected then forwards the device either to a new
 * TreadMillDataShowActivity or back to the caller as a result, depending on the "from" extra. When
 * no binder is set, startScan and onItemClick only bind the service and do nothing further.
 * Connect, send and read failures clear both service references, unbind and stop the service, and
 * post TreadmillBluetoothScanTask after 800 ms.
 */
package com.obrinor.gps.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.bluetooth.api2.BltService;
import com.obrinor.bluetooth.api2.callback.BltCallback;
import com.obrinor.bluetooth.api2.constants.BluetoothConstants;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.BluetoothDeviceModel;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.treadmill.TreadmillBltService;
import com.obrinor.gps.view.adapter.BluetoothDeviceAdapter;
import com.obrinor.gps.view.fragment.DeviceSelectDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@TargetApi(18)
public class TreadmillBluetoothScanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BltCallback {

    BltService.LocalBinder bltService;
    TreadmillBltService treadmillService;

    private ListView deviceListView;
    private TextView noDeviceView;
    private BluetoothDeviceAdapter deviceAdapter;
    private RotateAnimation scanAnimation;
    private TextView scanButton;
    private ImageView scanIconView;
    private TextView statusView;

    /**
     * Keyed by device address, this map only stops duplicates; devices keeps the display order and
     * is the list the adapter shows. Both are filled together in onBltDeviceFound and cleared
     * together in onBltStartDiscovery, so every listed device has its address in the map.
     */
    private LinkedHashMap<String, BluetoothDeviceModel> devicesByAddress = new LinkedHashMap<String, BluetoothDeviceModel>();
    private List<BluetoothDeviceModel> devices = new ArrayList<BluetoothDeviceModel>();
    /**
     * The "from" extra, compared in onBackPressed and onConnected to decide whether the service is
     * stopped and where the connected device goes.
     */
    private String fromPage = null;
    /**
     * The row tapped last; onConnected and onConnectFailed fall back to it when the callback's
     * device is null.
     */
    private BluetoothDeviceModel selectedDevice;
    /**
     * Set by bindService's result, so onCreate's startScan and the later onResume do not bind
     * twice.
     */
    private boolean isBound = false;
    private ServiceConnection serviceConnection = new TreadmillBluetoothServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.treadmill_search);

        Intent intent = getIntent();
        if (intent != null) {
            fromPage = intent.getStringExtra("from");
        }

        findViewById(R.id.treadmill_title_back).setOnClickListener(this);

        noDeviceView = (TextView) findViewById(R.id.treadmill_no_device);
        deviceListView = (ListView) findViewById(R.id.show_bluetooth_device);
        noDeviceView.setVisibility(View.GONE);

        deviceAdapter = new BluetoothDeviceAdapter(this, devices);
        deviceListView.setAdapter(deviceAdapter);
        statusView = (TextView) findViewById(R.id.tv_bluetooth_status);
        scanButton = (TextView) findViewById(R.id.tv_bluetooth_scan);
        scanIconView = (ImageView) findViewById(R.id.iv_bluetooth_scan);

        // One full turn about the icon's own centre, since both pivots are 0.5 relative to the
        // view.
        scanAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        scanAnimation.setDuration(3000);
        scanAnimation.setStartOffset(0);
        scanAnimation.setFillAfter(true);
        // 999 repeats after the first run give 1000 turns of 3000 ms each, about 50 minutes of
        // spinning unless onBltFinishDiscovery cancels it first.
        scanAnimation.setRepeatCount(999);
        scanAnimation.setInterpolator(new LinearInterpolator());
        scanIconView.setAnimation(scanAnimation);
        scanAnimation.start();

        // When bltService is not yet set, as on a fresh instance, this call only binds the
        // service; scanning itself waits for a later startScan.
        startScan();

        deviceListView.setOnItemClickListener(this);
        scanButton.setOnClickListener(this);

        initAll();
    }

    /**
     * Overridden with an empty body, so the base class's version has no effect on this screen.
     */
    @Override
    public void setTranslucentStatus(boolean on) {
    }

    @Override
    protected void onResume() {
        bindTreadmillService();
        super.onResume();
    }

    @Override
    protected void onPause() {
        unbindTreadmillService();
        super.onPause();
    }

    final void bindTreadmillService() {

        Intent intent = new Intent(this, TreadmillBltService.class);
        if (!isBound) {
            isBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // Starting the service as well as binding it keeps it alive after onPause unbinds, until
        // stopService is called.
        startService(intent);
    }

    private void unbindTreadmillService() {

        try {
            // unbindService throws IllegalArgumentException when nothing is bound, for instance
            // when resetConnection has already unbound before onPause; the catch lets the caller
            // carry on.
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isBound = false;
    }

    public void stopTreadmillService() {
        Intent intent = new Intent(this, TreadmillBltService.class);
        stopService(intent);
    }

    /**
     * Run when discovery ends: an empty list hides the ListView and shows the "no device" text,
     * otherwise the list is shown and the adapter refreshed.
     */
    private void refreshDeviceList() {
        if (devices.size() == 0) {
            deviceListView.setVisibility(View.INVISIBLE);
            noDeviceView.setVisibility(View.VISIBLE);

        } else {
            deviceListView.setVisibility(View.VISIBLE);
            noDeviceView.setVisibility(View.GONE);
            deviceAdapter.setDevices(devices);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.treadmill_title_back: {
                onBackPressed();
                break;
            }

            case R.id.tv_bluetooth_scan: {
                // A manual rescan hides the button and shows the status text and spinner before
                // startScan runs.
                scanButton.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.VISIBLE);
                scanAnimation.start();
                startScan();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes devices, the same list handed to the adapter, so the row and the model
        // stay in step.
        selectedDevice = devices.get(position);
        if (selectedDevice != null) {

            // Without a binder the tap only starts binding; the user has to tap the row again once
            // the binder is set.
            if (bltService == null) {
                bindTreadmillService();
            } else {

                if (bltService != null) {
                    // Discovery is stopped before connecting, and the manager is set to the SPP
                    // UUID.
                    bltService.cancelDiscovery();
                    bltService.getManager().setUuid(BluetoothConstants.sppUuid);
                }

                if (treadmillService != null) {
                    // The connection request is the device address sent as a string through the
                    // treadmill service; the "connecting" toast appears only when that service
                    // reference is present.
                    treadmillService.sendString(selectedDevice.getAddress());
                    ToastUtil.getInstance().show("正在连接蓝牙设备" + selectedDevice.getDeviceName(), Toast.LENGTH_LONG);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // request to enable Bluetooth
            case 2456: {
                // Once the user accepts enabling Bluetooth, discovery starts if a binder exists; a
                // refusal closes the screen.
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtil.getInstance().show(R.string.bluetooth_start_successed);
                    if (bltService != null) {
                        bltService.startDiscovery();
                    }
                } else {
                    ToastUtil.getInstance().show(R.string.bluetooth_start_failed);
                    finish();
                }
                break;
            }

            // request to make the device discoverable
            case 2457: {
                ToastUtil.getInstance().show("蓝牙已开启可被发现");
                break;
            }

            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Only when opened from "SportActivity" is the service stopped on Back; from any other
        // page, or with no "from" extra, it is left running.
        if (fromPage != null && fromPage.equals("SportActivity")) {
            Intent intent = new Intent(this, TreadmillBltService.class);
            stopService(intent);
        }
        finish();
    }

    final void startScan() {

        if (bltService != null) {

            // Return 0 sets a discoverable duration of 120 and starts discovery; -1 only reports
            // that no Bluetooth was found. Any other return value does nothing here.
            switch (bltService.enableBluetooth(this)) {

                // Bluetooth is available
                case 0: {
                    bltService.getManager().setDiscoverableDuration(120);
                    bltService.startDiscovery();
                    ToastUtil.getInstance().show("正在搜索附近的蓝牙设备...", Toast.LENGTH_LONG);
                    break;
                }
                // no Bluetooth adapter
                case -1: {
                    ToastUtil.getInstance().show("没找到可用的蓝牙");
                    break;
                }

            }

        } else {
            bindTreadmillService();
        }
    }

    @Override
    public void onServiceConnected(IBinder binder) {

    }

    @Override
    public void onBltNotAvailable() {
        ToastUtil.getInstance().show("当前蓝牙不可用");
    }

    @Override
    public void onBltStateChanged(int bluetoothState) {
        switch (bluetoothState) {

            // Bluetooth switching on restarts the scan; the other states only show a toast.
            case BluetoothAdapter.STATE_ON: {
                ToastUtil.getInstance().show("蓝牙已打开", Toast.LENGTH_LONG);
                startScan();
                break;
            }
            case BluetoothAdapter.STATE_OFF: {
                ToastUtil.getInstance().show("蓝牙已关闭，请打开蓝牙", Toast.LENGTH_LONG);
                break;
            }
            case BluetoothAdapter.STATE_TURNING_OFF: {
                ToastUtil.getInstance().show("蓝牙正在关闭...");
                break;
            }
            case BluetoothAdapter.STATE_TURNING_ON: {
                ToastUtil.getInstance().show("蓝牙正在打开...");
                break;
            }
        }
    }

    @Override
    public void onBltStartDiscovery() {
        // A new discovery round empties both the list and the address map together, so devices
        // seen in an earlier round can be added again.
        statusView.setVisibility(View.VISIBLE);
        scanButton.setVisibility(View.INVISIBLE);
        scanAnimation.start();
        devices.clear();
        devicesByAddress.clear();
        deviceAdapter.setDevices(devices);
    }

    @Override
    public void onBltFinishDiscovery() {
        // Checks for an empty result before hiding the status text, showing the scan button again
        // and stopping the spinner.
        refreshDeviceList();
        statusView.setVisibility(View.INVISIBLE);
        scanButton.setVisibility(View.VISIBLE);
        scanAnimation.cancel();
    }

    @Override
    public void onBltDeviceFound(BluetoothDevice device) {

        // Devices with no address or no name are dropped, so unnamed devices never appear in the
        // list.
        if (device == null || TextUtils.isEmpty(device.getAddress()) || TextUtils.isEmpty(device.getName())) {
            return;
        }

        LogUtils.log("TreadmillBluetoothScanActivity", "发现蓝牙设备--->" + device.getName() + " : " + device.getAddress());
        // A second report for an address already in the map is ignored; two reports for one
        // address give one row.
        if (!devicesByAddress.containsKey(device.getAddress())) {
            BluetoothDeviceModel model = new BluetoothDeviceModel(device);
            devices.add(model);
            devicesByAddress.put(device.getAddress(), model);
            deviceListView.setVisibility(View.VISIBLE);
            noDeviceView.setVisibility(View.GONE);
            deviceAdapter.setDevices(devices);
        }
    }

    @Override
    public void onBltBondStateChanged(BluetoothDevice device, int bondState) {

    }

    @Override
    public void onConnected(BluetoothDevice device) {
        LogUtils.log("TreadmillBluetoothScanActivity", "蓝牙已连接");
        ToastUtil.getInstance().show(R.string.treadmill_connected);
        // The device goes into the "device_obj" extra, taken from the callback or else from the
        // tapped row; with neither, the method returns without finishing.
        Intent intent = new Intent();
        if (device != null)
            intent.putExtra("device_obj", device);
        else if (selectedDevice != null)
            intent.putExtra("device_obj", selectedDevice.getBluetoothDevice());
        else
            return;
        // Opened from DeviceSelectDialog, the data screen is started with the device; opened from
        // TreadMillDataShowActivity, the device is returned as RESULT_OK. Either way, and for any
        // other page, this screen then finishes.
        if (fromPage.equals(DeviceSelectDialog.class.getSimpleName())) {
            intent.setClass(TreadmillBluetoothScanActivity.this, TreadMillDataShowActivity.class);
            startActivity(intent);
        } else if (fromPage.equals(TreadMillDataShowActivity.class.getSimpleName())) {
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onConnectFailed(BluetoothDevice device, IOException errorCode) {
        // The name shown in the failure message is the callback's device name, or the tapped row's
        // name when the callback gives no device.
        if (device != null)
            ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_connect_failed), device.getName()));
        else if (selectedDevice != null)
            ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_connect_failed), selectedDevice.getDeviceName()));
        resetConnection();
    }

    @Override
    public void onSendDataFailed(IOException errorCode) {
        ToastUtil.getInstance().show("数据发送失败！请重试");
        resetConnection();
    }

    @Override
    public void onReadDataFailed(IOException errorCode) {
        ToastUtil.getInstance().show("数据读取失败！请重试");
        resetConnection();
    }

    @Override
    public void onDataReceived(String data) {
        LogUtils.log("TreadmillBluetoothScanActivity", "Phone Client Data Received : " + data);
    }

    /**
     * Shared by connect, send and read failures to tear the connection down fully before scanning
     * resumes.
     */
    private void resetConnection() {

        if (bltService != null) {
            bltService.release();
        }

        // Clearing both references makes startScan and onItemClick bind again instead of using a
        // released binder.
        bltService = null;
        treadmillService = null;
        unbindTreadmillService();
        stopTreadmillService();

        // TreadmillBluetoothScanTask receives this activity and runs on the handler 800 ms after
        // teardown.
        new Handler().postDelayed(new TreadmillBluetoothScanTask(this), 800);
    }

}
