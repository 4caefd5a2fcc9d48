/*
 * Lists nearby and already paired Bluetooth devices, drives the scan animation and status views,
 * and checks whether a connected device replies as a recognised watch. The fragment binds to the
 * Bluetooth service in onResume and unbinds in onPause. When the binder arrives, it registers
 * itself as the callback and starts discovery, first going through the enable request if Bluetooth
 * is off. Discovery callbacks rebuild deviceList and deviceMap, which hold the same model objects,
 * and the address key keeps each device to one row. After a connection it schedules two delayed
 * tasks, and onDataReceived sets isResp and isWatch from the device's system-info reply.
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
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class BluetoothSearchFragment extends BaseFragment implements BltCallback{

    private static final String TAG = "BluetoothSearchFragment";

    private ListView deviceLv;
    private TextView noDevice;
    private ImageView scanIv;
    private TextView scanBtn;
    private TextView sacnStatusTv;
    private BluetoothDeviceAdapter adapter;
    private RotateAnimation animation;
    /**
     * Keyed by device address and kept in step with deviceList, so an address already present is
     * never added twice.
     */
    private LinkedHashMap<String,BluetoothDeviceModel> deviceMap = new LinkedHashMap<String,BluetoothDeviceModel>();
    /**
     * The adapter is given this same list, so changes show only after the adapter is told to
     * update.
     */
    List<BluetoothDeviceModel> deviceList = new ArrayList<BluetoothDeviceModel>();

    /** 待连接的蓝牙设备 */
    BluetoothDeviceModel currentDevice;

    /**
     * Reused as the parse target. onDataReceived replaces it with each parse result and swaps in a
     * fresh instance when the result is null.
     */
    private BltData bltData = new BltData();

    /** 响应检查标识 */
    boolean isResp = false;
    /**
     * Set true only when a matching system-info reply arrives while currentDevice is known. Both
     * flags are cleared on each new service connection.
     */
    boolean isWatch = false;

    /**
     * Null until onServiceConnected and again after disconnect, so each method that uses it checks
     * for null first.
     */
    BltService.LocalBinder bltBinder;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(LayoutInflater inflater, ViewGroup container) {
        mRootView = inflater.inflate(R.layout.frag_bluetooth_search, container, false);
        deviceLv = (ListView)mRootView.findViewById(R.id.bt_search_show_bluetooth_listview);
        noDevice = (TextView)mRootView.findViewById(R.id.bt_search_no_device);
        scanBtn = (TextView)mRootView.findViewById(R.id.bt_search_bluetooth_scan);
        sacnStatusTv = (TextView)mRootView.findViewById(R.id.bt_search_bluetooth_status);
        scanIv = (ImageView)mRootView.findViewById(R.id.bt_search_bluetooth_radar);
        noDevice.setVisibility(View.GONE);

        // Spins the radar image about its own centre, one full turn per 3000 ms at constant speed,
        // for up to 999 repeats. fillAfter keeps the last frame once it stops.
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(3000);//设置动画持续时间
        animation.setStartOffset(0);
        animation.setFillAfter(true);
        animation.setRepeatCount(999);
        animation.setInterpolator(new LinearInterpolator());
        scanIv.setAnimation(animation);
        animation.start();//开始动画

        adapter = new BluetoothDeviceAdapter(mContext,deviceList);
        deviceLv.setAdapter(adapter);

        scanBtn.setOnClickListener(new ScanClickListener(this));
    }

    @Override
    protected void initListener() {
        deviceLv.setOnItemClickListener(new DeviceItemClickListener(this));
    }

    @Override
    public void onResume() {
        ((ConnectExternalActivity)mContext).importButton.setVisibility(View.GONE);
        // Binding here and unbinding in onPause keeps the service bound only while the fragment is
        // resumed.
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
        switch (requestCode){
            // Same value that scanBltDevice receives when an enable request was made. On success,
            // discovery starts if a binder is bound; on refusal, the host activity is finished.
            case 2456:
                if(resultCode == Activity.RESULT_OK){
                    ToastUtil.getInstance().show(R.string.bluetooth_start_successed);
                    if(bltBinder != null){
                        bltBinder.startDiscovery();
                    }
                }else{
                    ToastUtil.getInstance().show(R.string.bluetooth_start_failed);
                    getActivity().finish();
                }
                break;

            case 2457:
                // Any result except RESULT_CANCELED counts as success, so the toast also shows for
                // positive result codes other than RESULT_OK.
                if(resultCode != Activity.RESULT_CANCELED){
                    ToastUtil.getInstance().show("蓝牙已开启可被发现");
                }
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
     * 添加已配对的蓝牙设备
     */
    private void addPairedDevices(){
        if(bltBinder == null){
            return;
        }
        Set<BluetoothDevice> pairedDevices = bltBinder.getBondedDevices();
        if(pairedDevices != null && pairedDevices.size()>0){
            for(BluetoothDevice device : pairedDevices){
                // Unlike onBltDeviceFound, bonded devices are kept even without a name, and the
                // address check skips any device already listed.
                if(device != null && !deviceMap.containsKey(device.getAddress())){
                    BluetoothDeviceModel model = new BluetoothDeviceModel(device);
                    deviceList.add(model);
                    deviceMap.put(device.getAddress(),model);
                }
            }
        }
    }

    /**
     * 扫描蓝牙设备
     */
    final void scanBltDevice(){
        if(bltBinder == null){
            return;
        }
        // Only status 0 starts discovery at once. For 2456 the start waits for onActivityResult,
        // and for 2455 only a log line is written.
        switch(bltBinder.enableBluetooth(mContext)){
            case 0: // 蓝牙已打开
                if(bltBinder != null){
                    bltBinder.startDiscovery();
                    // The toast shows only if the adapter already reports discovery running right
                    // after the start call.
                    if(bltBinder.getManager().isDiscovering()){
                        ToastUtil.getInstance().show("正在搜索附近的蓝牙设备...",Toast.LENGTH_LONG);
                    }
                }
                break;

            case 2455: // 正在打开蓝牙
                LogUtils.log(TAG, "正在打开蓝牙，请稍候");
                break;

            case -1:
                ToastUtil.getInstance().show("没找到可用的蓝牙");
                break;

            case 2456: // 已请求打开蓝牙
                LogUtils.log(TAG, "开始打开蓝牙！");
                break;

            default:
                break;
        }
    }

    @Override
    public void onServiceConnected(IBinder binder) {
        // Both flags are reset on each new binding, so the check for the new connection starts
        // with no reply recorded.
        isResp = false;
        isWatch = false;
        bltBinder = (BltService.LocalBinder)binder;
        if(bltBinder != null){
            bltBinder.setCallback(this);
            // With Bluetooth already on, discovery starts directly. Otherwise scanBltDevice goes
            // through enableBluetooth and its status codes.
            if(bltBinder.getManager().isBluetoothEnabled()){
                bltBinder.startDiscovery();
            }else{
                scanBltDevice();
            }
        }
    }

    @Override
    public void onBltNotAvailable() {
        ToastUtil.getInstance().show("当前蓝牙不可用");
    }

    @Override
    public void onBltStateChanged(int state) {
        switch(state){
            case BluetoothAdapter.STATE_OFF:
                ToastUtil.getInstance().show("蓝牙已关闭，请打开蓝牙",Toast.LENGTH_LONG);
                break;

            case BluetoothAdapter.STATE_ON:
                ToastUtil.getInstance().show("蓝牙已打开",Toast.LENGTH_LONG);
                // Binds to the service again once Bluetooth reports it is on. States not listed
                // here are ignored.
                BltManager.bindService(mContext, this);
                break;

            case BluetoothAdapter.STATE_TURNING_ON:
                ToastUtil.getInstance().show("蓝牙正在打开...");
                break;

            case BluetoothAdapter.STATE_TURNING_OFF:
                ToastUtil.getInstance().show("蓝牙正在关闭...");
                break;
        }
    }

    /**
     * 更新蓝牙设备列表，若为空，则显示没有可用设备
     */
    private void updateDeviceList(){
        if(deviceList.size() == 0){
            // INVISIBLE keeps the list's layout space while the empty message shows in its place.
            deviceLv.setVisibility(View.INVISIBLE);
            noDevice.setVisibility(View.VISIBLE);
        }else{
            deviceLv.setVisibility(View.VISIBLE);
            noDevice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBltStartDiscovery() {
        sacnStatusTv.setVisibility(View.VISIBLE);
        scanBtn.setVisibility(View.INVISIBLE);
        animation.start();//开始动画
        // Each scan starts from an empty list and map, then bonded devices are added back, so they
        // appear before any scan results.
        deviceList.clear();
        deviceMap.clear();
        addPairedDevices();
        adapter.setItems(deviceList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBltFinishDiscovery() {
        sacnStatusTv.setVisibility(View.INVISIBLE);
        scanBtn.setVisibility(View.VISIBLE);
        animation.cancel();//关闭动画
        // The empty-device message is decided only when a scan ends, not while results are still
        // arriving.
        updateDeviceList();
        adapter.setItems(deviceList);
        adapter.notifyDataSetChanged();
        ToastUtil.getInstance().show("蓝牙设备搜索完成");
    }

    @Override
    public void onBltDeviceFound(BluetoothDevice device) {
        // Devices without a name or address are skipped. A device reported more than once in one
        // scan is added only the first time, because deviceMap is checked by address.
        if(device != null && !TextUtils.isEmpty(device.getAddress()) && !TextUtils.isEmpty(device.getName())){
            LogUtils.log(TAG, "发现蓝牙设备--->" + device.getName() + " : " + device.getAddress());
            if(!deviceMap.containsKey(device.getAddress())){
                BluetoothDeviceModel model = new BluetoothDeviceModel(device);
                deviceList.add(model);
                deviceMap.put(device.getAddress(),model);
                adapter.setItems(deviceList);
                adapter.refresh(deviceList);
            }
        }
    }

    @Override
    public void onBltBondStateChanged(BluetoothDevice device, int state) {

    }

    @Override
    public void onConnected(BluetoothDevice device) {
        LogUtils.log(TAG, "蓝牙已连接");
        MobclickAgent.onEvent(mContext, "bluetooth_device_connected");
        if(device != null){
            if(!isDetached()){
                ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_connect_succeed),device.getName()));
            }
            currentDevice.setBluetoothDevice(device);
            currentDevice.setAddress(device.getAddress());
            currentDevice.setDeviceName(device.getName());
        }else{
            if(currentDevice != null && !isDetached()){
                ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_connect_succeed),currentDevice.getDeviceName()));
            }
        }

        // Uses a Handler on the calling thread's looper to run two tasks holding this fragment,
        // one 50 ms and one 2000 ms after the connection callback.
        Handler h = new Handler();
        h.postDelayed(new SendDataRunnable(this), 50);
        h.postDelayed(new ResponseCheckRunnable(this), 2000);

    }

    @Override
    public void onConnectFailed(BluetoothDevice device,IOException e) {
        // getString needs an attached fragment, so the toast is skipped once the fragment is
        // detached. The name comes from the device if given, otherwise from currentDevice.
        if(!isDetached()){
            if(device != null){
                ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_connect_failed),device.getName()));
            }else{
                if(currentDevice != null){
                    ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_connect_failed),currentDevice.getDeviceName()));
                }
            }
        }
    }

    @Override
    public void onSendDataFailed(IOException e) {
        // Either I/O failure ends the connection through disconnect. Only a send failure also
        // shows a toast.
        disconnect();
        ToastUtil.getInstance().show("连接异常断开，请重试");
    }

    @Override
    public void onReadDataFailed(IOException e) {
        disconnect();
    }

    @Override
    public void onDataReceived(String dataJson) {
        LogUtils.log(TAG, "Phone Client Data Received : " + dataJson);
        try {
            // A malformed JSON string is printed and dropped, and the previous bltData stays in
            // place.
            bltData = bltData.parse(dataJson);
        }catch (JsonSyntaxException e){
            e.printStackTrace();
            return;
        }
        if (bltData == null){
            // A fresh instance keeps an object available for the next parse call.
            bltData = new BltData();
            return;
        }
        // Only a reply whose type and respType are both 16 is handled. All other replies are
        // ignored.
        switch(bltData.type){
            case 16:
                switch(bltData.respType){
                    case 16:
                        // isResp is set before the device type check, so any such reply counts as
                        // a response, even one that is not device type 259.
                        isResp = true;
                        BltSysInfo sysInfo = new BltSysInfo().parse(bltData.body);
                        // For device type 259, brand and model are stored as one value; for
                        // example, brand X and model Y are saved as "X Y". An empty brand stores a
                        // fixed placeholder text instead.
                        if (sysInfo.deviceType == 259){
                            if (!TextUtils.isEmpty(sysInfo.deviceBrand)){
                                Spref().putAndCommit("peripheral_device_brand", sysInfo.deviceBrand + " " + sysInfo.deviceModel);
                            }else{
                                Spref().putAndCommit("peripheral_device_brand", "未识别的设备");
                            }
                            if(currentDevice != null){
                                // isWatch becomes true only when currentDevice is known. Otherwise
                                // the toast uses the placeholder name and isWatch stays false.
                                isWatch = true;
                                if(!isDetached()){
                                    ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_watch_succeed),currentDevice.getDeviceName()));
                                }
                            }else{
                                isWatch = false;
                                if(!isDetached()){
                                    ToastUtil.getInstance().show(String.format(getString(R.string.bluetooth_watch_succeed), "未识别的设备"));
                                }
                            }
                        }
                        break;
                }
                break;
        }

    }

    public void onDisconnected() {
    }

    /**
     * 发送数据
     * @param data 发送的数据
     */
    final void sendData(String data){
        // When no binder is bound, the data is dropped without any error.
        if (bltBinder != null){
            LogUtils.log(TAG, "Phone Client Send Data : " + data);
            bltBinder.sendString(data);
        }
    }

    /**
     * 断开蓝牙连接
     */
    final void disconnect(){
        if(bltBinder != null){
            // The binder is released and cleared before the manager is closed, so sendData,
            // scanning and pairing lookups return early until a new binding arrives.
            bltBinder.release();
            bltBinder = null;
        }
        BltManager.close(mContext);
        // After 500 ms, a task holding this fragment runs on the calling thread's looper.
        new Handler().postDelayed(new RegisterBltListenerRunnable(this),500);
    }

}
