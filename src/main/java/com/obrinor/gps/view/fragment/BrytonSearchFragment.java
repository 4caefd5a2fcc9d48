/*
 * Bluetooth device picker screen built on BltService. Each resume binds the service and each pause
 * unbinds it. Once the binder arrives in onServiceConnected, the fragment registers itself as the
 * callback and then either starts a refresh or first makes sure Bluetooth is on. Discovery events
 * fill deviceList, which is deduplicated by address through devicesByAddress and shown by
 * deviceAdapter. After a connection, delayed tasks request device info. A device-info reply sets
 * isResp and, for one device type, isWatch and a stored brand preference. A send or read failure
 * tears down the binder and schedules a re-registration.
 */
package com.obrinor.gps.view.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.obrinor.bluetooth.api2.BltManager;
import com.obrinor.bluetooth.api2.BltService;
import com.obrinor.bluetooth.api2.callback.BltCallback;
import com.obrinor.bluetooth.data.BltData;
import com.obrinor.bluetooth.data.BltSysInfo;
import com.obrinor.common.utils.LogUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.BluetoothDeviceModel;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.view.ConnectExternalActivity;
import com.obrinor.gps.view.fragment.adapter.BluetoothDeviceAdapter;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Callbacks arrive only after onServiceConnected passes this fragment to setCallback on the bound
 * binder.
 */
public class BrytonSearchFragment extends BaseFragment implements BltCallback{

    private BluetoothDeviceAdapter deviceAdapter;
    private ListView deviceListView;
    /**
     * Kept in step with deviceList: every add goes to both, and both are cleared together, so
     * containsKey can reject a device already listed.
     */
    private LinkedHashMap<String,BluetoothDeviceModel> devicesByAddress=new LinkedHashMap<String, BluetoothDeviceModel>();
    /**
     * The same list instance is given to the adapter here and again through setItems after each
     * change.
     */
    List<BluetoothDeviceModel> deviceList = new ArrayList<>();

    /**
     * Read in onConnected and onDataReceived; onConnected copies the connected device's object,
     * address and name into it.
     */
    BluetoothDeviceModel currentDevice;
    /**
     * Null until onServiceConnected and again after disconnectBlt; every use in this class checks
     * it for null first.
     */
    BltService.LocalBinder bltBinder;
    PtrClassicFrameLayout refreshLayout;

    private BltData receivedData = new BltData();

    /**
     * Both flags are reset on each new binding. isResp becomes true on any device-info reply;
     * isWatch is true only for device type 259 when currentDevice is set.
     */
    boolean isResp = false;
    boolean isWatch = false;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        LogUtils.log("bryton");
        mRootView = inflater.inflate(R.layout.frag_bluetooth_search, container, false);
        deviceListView = (ListView)mRootView.findViewById(R.id.blt_device);
        refreshLayout = (PtrClassicFrameLayout) mRootView.findViewById(R.id.pull_to_refresh);

        // The header stays visible while a refresh runs, so each path that ends or abandons a scan
        // has to call refreshComplete.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPtrHandler(new PullToRefreshHandler(this));
        refreshLayout.setPullToRefresh(true);
        refreshLayout.setKeepHeaderWhenRefresh(true);

        // The adapter wraps deviceList, so changes to the list show up after notifyDataSetChanged
        // or refresh.
        deviceAdapter = new BluetoothDeviceAdapter(mContext,deviceList);
        deviceListView.setAdapter(deviceAdapter);
    }

    @Override
    protected void initListener() {
        deviceListView.setOnItemClickListener(new DeviceListClickListener(this));
    }

    @Override
    public void onResume() {
        ((ConnectExternalActivity)mContext).importButton.setVisibility(View.GONE);
        // Rebinding on every resume pairs with the unbind in onPause; the binder is delivered
        // later to onServiceConnected.
        BltManager.bindService(mContext,this);
        super.onResume();
    }

    @Override
    public void onPause() {
        BltManager.unbindService(mContext);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 2456 is also the value enableBluetooth returns when it has just asked to turn
            // Bluetooth on, so this case receives that request's result. On success it starts
            // discovery; on refusal it closes the refresh header, which would otherwise stay open.
            case 2456:
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtil.getInstance().show(R.string.bluetooth_start_successed);
                    //开启蓝牙后扫描蓝牙设备
                    if(bltBinder!=null){
                        bltBinder.startDiscovery();
                    }
                } else {
                    ToastUtil.getInstance().show(R.string.bluetooth_start_failed);
                    refreshLayout.refreshComplete();
                }
                break;
            // Only shows a toast; it starts no scan.
            case 2457:
                ToastUtil.getInstance().show("蓝牙已开启可被发现");
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * 把已配对的蓝牙设备添加进列表
     */
    private void addBondedDevices(){
        // Unlike onBltDeviceFound, a bonded device needs no name to be listed. It is skipped only
        // when it is null or its address is already in devicesByAddress.
        if(bltBinder!=null){
            Set<BluetoothDevice> boundedDevices = bltBinder.getBondedDevices();

            if(boundedDevices!=null && boundedDevices.size()>0){
                for(BluetoothDevice bd: boundedDevices){
                    if(bd!=null && !devicesByAddress.containsKey(bd.getAddress())){
                        BluetoothDeviceModel deviceModel = new BluetoothDeviceModel(bd);
                        deviceList.add(deviceModel);
                        devicesByAddress.put(bd.getAddress(), deviceModel);
                    }
                }
            }
        }
    }

    /**
     * 确保打开蓝牙并开始搜索附近的蓝牙设备
     */
    final void ensureBluetoothAndScan(){
        if(bltBinder!=null){
            // Return codes: -1 shows a toast, 0 starts discovery, 2455 ends the refresh and
            // retries after 2000 ms through AutoRefreshRunnable, and 2456 waits for
            // onActivityResult. Any other value does nothing.
            switch (bltBinder.enableBluetooth(mContext)){
                case -1:
                    ToastUtil.getInstance().show("没找到可用的蓝牙");
                    break;

                case 0:
                    if(bltBinder!=null){
                        bltBinder.startDiscovery();
                        // The toast is shown only when the adapter reports that discovery really
                        // started.
                        if(bltBinder.getManager().isDiscovering()) {
                        	ToastUtil.getInstance().show("正在搜索附近的蓝牙设备...", Toast.LENGTH_LONG);
                        }
                    }
                    break;
                case 2455:
                    LogUtils.log("BluetoothSearchFragment", "正在打开蓝牙，请稍候");
                    refreshLayout.refreshComplete();
                    refreshLayout.postDelayed(new AutoRefreshRunnable(this), 2000);
                    break;
                case 2456:
                    LogUtils.log("BluetoothSearchFragment", "开始打开蓝牙！");
                    //请求打开蓝牙的结果在onActivityResult中处理
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onServiceConnected(IBinder binder) {
        // A fresh binding starts without a known device-info reply.
        isResp = false;
        isWatch = false;

        bltBinder = (BltService.LocalBinder)binder;

        if(bltBinder!=null){
            bltBinder.setCallback(this);
            // If Bluetooth is already on, the refresh is posted 100 ms later on the refresh
            // layout. Otherwise ensureBluetoothAndScan asks for it to be turned on first.
            if(bltBinder.getManager().isBluetoothEnabled()) {
                refreshLayout.postDelayed(new DelayedAutoRefreshRunnable(this), 100);
            } else {
                ensureBluetoothAndScan();
            }
        }
    }

    @Override
    public void onBltNotAvailable() {
        ToastUtil.getInstance().show("当前蓝牙不可用");
    }

    @Override
    public void onBltStateChanged(int state) {
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                ToastUtil.getInstance().show("蓝牙已关闭，请打开蓝牙", Toast.LENGTH_LONG);
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                ToastUtil.getInstance().show("蓝牙正在关闭...");
                break;

            case BluetoothAdapter.STATE_TURNING_ON:
                ToastUtil.getInstance().show("蓝牙正在打开...");
                break;

            // When Bluetooth comes back on, the service is bound again so that onServiceConnected
            // runs once more with a working adapter.
            case BluetoothAdapter.STATE_ON:
                ToastUtil.getInstance().show("蓝牙已打开", Toast.LENGTH_LONG);
                //重新绑定蓝牙服务
                BltManager.bindService(mContext, this);
                break;
        }
    }

    @Override
    public void onBltStartDiscovery() {
        // Each new scan rebuilds the list from scratch: both collections are cleared together, and
        // paired devices are added back first. Found devices then follow in discovery order, for
        // example paired A and B, then found C.
        deviceList.clear();
        devicesByAddress.clear();
        addBondedDevices();
        deviceAdapter.setItems(deviceList);
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBltFinishDiscovery() {
        // Null-checked because this callback may arrive before initView has set up the layout.
        if(refreshLayout!=null) {
            refreshLayout.refreshComplete();
        }

        deviceAdapter.setItems(deviceList);
        deviceAdapter.notifyDataSetChanged();

        ToastUtil.getInstance().show("蓝牙设备搜索完成");
    }

    @Override
    public void onBltDeviceFound(BluetoothDevice device) {
        //过滤掉地址或名称为空的设备
        if (device!=null && !TextUtils.isEmpty(device.getAddress()) && !TextUtils.isEmpty(device.getName())){
            LogUtils.log("BluetoothSearchFragment", "发现蓝牙设备--->" + device.getName() + " : " +device.getAddress());
            // A device seen twice during one scan, or already added as a bonded device, is dropped
            // here. Devices without a name never reach this point.
            if(!devicesByAddress.containsKey(device.getAddress())){
                BluetoothDeviceModel model = new BluetoothDeviceModel(device);

                deviceList.add(model);
                devicesByAddress.put(device.getAddress(), model);

                deviceAdapter.setItems(deviceList);
                deviceAdapter.refresh(deviceList);
            }
        }
    }

    @Override
    public void onBltBondStateChanged(BluetoothDevice bondedDevice, int bondState) {

    }

    @Override
    public void onConnected(BluetoothDevice connectedDevice) {
        LogUtils.log("BluetoothSearchFragment", "蓝牙已连接");
        MobclickAgent.onEvent(mContext, "bluetooth_device_connected");
        if(connectedDevice!=null){
            // getString needs the fragment to be attached, so the toast is skipped once it is
            // detached.
            if(!isDetached()) {
                ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_connect_succeed), connectedDevice.getName()));
            }

            // Copies the connected device's object, address and name into currentDevice, whose
            // name is later used in the device-info toast.
            currentDevice.setBluetoothDevice(connectedDevice);
            currentDevice.setAddress(connectedDevice.getAddress());
            currentDevice.setDeviceName(connectedDevice.getName());
        } else {
            if(currentDevice!=null && !isDetached()){
                ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_connect_succeed), currentDevice.getDeviceName()));
            }
        }

        // Two tasks go on one Handler: the device-info request runs after 50 ms and the response
        // check after 2000 ms. In between, a reply handled by onDataReceived sets isResp.
        Handler handler = new Handler();
        handler.postDelayed(new SendDeviceInfoRequestRunnable(this), 50);
        handler.postDelayed(new ConnectResponseCheckRunnable(this), 2000);
    }

    @Override
    public void onConnectFailed(BluetoothDevice device, IOException e) {

        if(!isDetached()) {
            if (device != null) {
                ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_connect_failed), device.getName()));
            } else {
                if (currentDevice != null) {
                    ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_connect_failed), currentDevice.getDeviceName()));
                }
            }
        }
    }

    @Override
    public void onSendDataFailed(IOException e) {
        // Tears down the connection first, then tells the user to retry.
        disconnectBlt();
        ToastUtil.getInstance().show("连接异常断开，请重试");
    }

    @Override
    public void onReadDataFailed(IOException e) {
        // Tears down the connection without a toast, unlike onSendDataFailed.
        disconnectBlt();
    }

    @Override
    public void onDataReceived(String data) {
        LogUtils.log("BluetoothSearchFragment", "Phone Client Data Received : " + data);

        // Malformed JSON is printed and the message is dropped, leaving receivedData as it was.
        try {
            receivedData = new BltData().parse(data);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        if (receivedData!=null) {

            // 根据解析出来的类型进行处理
            switch (receivedData.type) {

                // Only messages of type 16 whose respType is also 16 are acted on; every other
                // combination falls through to the default cases.
                case 16:
                    switch (receivedData.respType) {

                        //设备信息
                        case 16:
                            // Set before the device type is checked, so any device-info reply
                            // counts as a response.
                            isResp = true;

                            BltSysInfo bltSysInfo = new BltSysInfo().parse(receivedData.body);
                            // Only device type 259 updates the preference and isWatch. The stored
                            // value joins brand and model with a space, for example brand "X" and
                            // model "Y" give "X Y". An empty brand stores the fixed
                            // unrecognised-device text instead.
                            if (bltSysInfo.deviceType == 259) {
                                if (!TextUtils.isEmpty(bltSysInfo.deviceBrand)) {
                                    Spref().putAndCommit("peripheral_device_brand", bltSysInfo.deviceBrand + " " + bltSysInfo.deviceModel);
                                } else{
                                    Spref().putAndCommit("peripheral_device_brand", "未识别的设备");
                                }

                                if (currentDevice != null) {
                                    isWatch = true;
                                    if (!isDetached()) {
                                        ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_watch_succeed), currentDevice.getDeviceName()));
                                    }
                                } else {
                                    isWatch = false;
                                    if (!isDetached()) {
                                        ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_watch_succeed), "未识别的设备"));
                                    }
                                }

                            }

                            break;
                        default:
                            break;
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送数据
     */
    final void sendData(String data){
        // Data is dropped without notice when no binder is held.
        if(bltBinder!=null) {
            LogUtils.log("BluetoothSearchFragment", "Phone Client Send Data : " + data);
            bltBinder.sendString(data);
        }
    }

    /**
     * 断开蓝牙连接
     */
    final void disconnectBlt(){
        if(bltBinder!=null) {
            // Nulling the binder after release makes every later call that checks bltBinder skip
            // it.
            bltBinder.release();
            bltBinder = null;
        }

        // After closing, a new Handler posts ReregisterBltListenerRunnable 500 ms later.
        BltManager.close(mContext);

        //延迟后重新绑定蓝牙服务
        new Handler().postDelayed(new ReregisterBltListenerRunnable(this), 500);
    }
}
