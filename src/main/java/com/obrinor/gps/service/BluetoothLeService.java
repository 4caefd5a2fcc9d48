/*
 * Runs the Bluetooth LE link to a heart-rate sensor. It scans for the sensor or reconnects to the
 * last saved address, and holds at most one GATT client. It turns characteristic updates into
 * local broadcasts, and vibrates when the averaged heart rate leaves a user-set range. Callers
 * either bind through LocalBinder and call methods directly, or send start intents carrying a
 * reconnect_heartrate_device or set_warning extra. In this class only initAdapter assigns
 * bluetoothAdapter, so connect, readCharacteristic and setCharacteristicNotification do nothing
 * until one of the adapter-checking methods has run. The alarm fields form one state machine,
 * driven by onHeartRateSample while both ServiceState.isRecording and warningEnabled are true.
 */
package com.obrinor.gps.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obrinor.bluetooth.api4.device.heartrate.HeartRateUuids;
import com.obrinor.common.utils.PrefsHelper;

import java.util.UUID;

@TargetApi(18)
public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName() ;

    /**
     * Compared against each characteristic's UUID in broadcastCharacteristicData and
     * setCharacteristicNotification; it is built from HeartRateUuids.HEART_RATE_MEASUREMENT.
     */
    public static final UUID HEART_RATE_SERVICE_UUID = UUID.fromString(HeartRateUuids.HEART_RATE_MEASUREMENT);
    public static final UUID HEART_RATE_MEASUREMENT_UUID = UUID.fromString(HeartRateUuids.HEART_RATE_SERVICE);
    /**
     * Filter passed to startFilteredScan on a reconnect; it holds the UUID built from
     * HeartRateUuids.HEART_RATE_SERVICE, so only devices advertising that UUID are reported.
     */
    public static final UUID[] HEART_RATE_UUIDS = new UUID[]{HEART_RATE_MEASUREMENT_UUID};

    private BluetoothManager bluetoothManager;
    /**
     * Package-private, so any class in this package can use the adapter, the current GATT client
     * and the reconnect flag.
     */
    BluetoothAdapter bluetoothAdapter;
    BluetoothGatt bluetoothGatt;
    /**
     * Set true when a reconnect intent starts a scan or connect, and false when such an intent
     * finds the link already connected.
     */
    boolean reconnectPending = false;
    /**
     * Address of the last connect attempt, not proof of a live link; connect compares against it
     * to decide whether bluetoothGatt can be reused.
     */
    private String connectedAddress;
    /**
     * Last positive scan timeout, reused when a later scan passes zero or less; while it is still
     * 0 a scan gets no automatic stop.
     */
    private long scanTimeout;
    private Handler handler;
    private LocalBroadcastManager broadcastManager;
    private StateChangeReceiver stateReceiver;
    /**
     * -1 means no connection has been attempted yet, and onStartCommand handles it like a
     * disconnected link; otherwise it holds a BluetoothProfile state given to setConnectionState.
     */
    private int connectionState = -1;


    /**
     * Both callback objects are built with a reference to this service.
     */
    BluetoothAdapter.LeScanCallback leScanCallback = new ScanCallbackImpl(this);
    private final BluetoothGattCallback gattCallback = new GattCallbackImpl(this);
    private int maxHeartRate;
    private int minHeartRate;
    /**
     * Ring buffer of the last five readings; slots not yet filled stay 0 and still count in the
     * average.
     */
    private final int[] recentSamples = new int[5];       //最近5次数据采样
    /**
     * Stays 0 until the first vibration, and while it is 0 onHeartRateSample takes the
     * evaluateAlarm path.
     */
    private long lastAlertTime = 0;      //最后一次告警时间
    private int averageHeartRate = 0;    //平均心率
    private int sampleIndex = 0;         //样本索引
    private int overThresholdCount = 0;  //超出阈值次数
    /**
     * While true, vibrations are held off until 30 s have passed since lastAlertTime.
     */
    private boolean alarmLatched = false;//告警锁
    private boolean alarmActive = false; //是否告警
    /**
     * Loaded from per-user preferences by a set_warning start intent; false until then, so no
     * sample is checked.
     */
    private boolean warningEnabled = false;
    /**
     * Every broadcast goes through LocalBroadcastManager, so it is delivered only inside this
     * app's process.
     */
    void sendBroadcastIntent(Intent intent) {
        broadcastManager.sendBroadcast(intent);
    }
    void broadcastAction(final String action) {
        final Intent intent = new Intent(action);
        broadcastManager.sendBroadcast(intent);
    }
    /**
     * Sends exactly one intent under the given action for each update. Heart-rate values are
     * decoded, stored in ServiceState.heartRate and fed to the alarm logic; any other value is
     * sent as text plus hex. EXTRA_DATA is left out when a non-heart-rate value is null or empty.
     */
    void broadcastCharacteristicData(final String action,final BluetoothGattCharacteristic characteristic){ //final表明characteristic变量只是指向一个地址,那个地址中的内容可以改变,不过characteristic永远指向它一开始指向的地址.

        final Intent intent = new Intent(action);

        if (HEART_RATE_SERVICE_UUID.equals(characteristic.getUuid())) {

            // Byte 0 of a heart-rate measurement is its flags byte.
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int format;

            // PROPERTY_BROADCAST is 0x01 and serves only as a mask for flag bit 0. When the bit is
            // set, the rate is a little-endian uint16 at offset 1; otherwise it is a uint8. Bytes
            // 0x00 0x48 give 72, and 0x01 0x2C 0x01 give 300.
            if ((flag & BluetoothGattCharacteristic.PROPERTY_BROADCAST) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
            }
            final int heartRate = characteristic.getIntValue(format, 1);
            // Stored in shared ServiceState before the alarm check, so it is updated even when
            // warnings are off.
            ServiceState.heartRate = heartRate;
            onHeartRateSample(heartRate);
            intent.putExtra("com.obrinor.gps.EXTRA_DATA", String.valueOf(heartRate));
        }
        else {
            // The text part uses the platform default charset, and the hex part follows a newline:
            // bytes 0x41 0x42 give AB, a newline, then 41 42 with a trailing space.
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(data.length);
                for(byte byteChar : data)
                    stringBuilder.append(String.format("%02X ", byteChar));
                intent.putExtra("com.obrinor.gps.EXTRA_DATA", new String(data) + "\n" +
                        stringBuilder.toString());
            }
        }
        broadcastManager.sendBroadcast(intent);
    }
    /**
     * Before the first vibration, the range is checked only on each fifth reading. After it,
     * overThresholdCount counts consecutive out-of-range averages. Five in a row latch the alarm,
     * which then stays quiet for 30 s after the last vibration.
     */
    private void onHeartRateSample(int heartRate)
    {
        if (ServiceState.isRecording && warningEnabled){
            // Must run before addSample: it clears the previous decision and wraps sampleIndex
            // from 5 back to 0, so addSample never writes past the array.
            resetSampleWindow();
            addSample(heartRate);   //填入采样心率值
            if (lastAlertTime == 0)
                evaluateAlarm();
            else {
                //判断心率是否超过阈值
                if (isOutOfRange())
                    overThresholdCount++;
                else
                    overThresholdCount = 0;

                // While unlatched, every out-of-range average vibrates and moves lastAlertTime
                // forward. With max 140 and five averages of 150, each of the five vibrates; the
                // fifth sets alarmLatched and resets the count to 0.
                if (! alarmLatched) {
                    alarmActive = isOutOfRange();  //如果为true,震动提醒
                    if (overThresholdCount >= 5) {
                        alarmLatched = true;
                        overThresholdCount = 0;
                    }
                } else {
                    if (overThresholdCount >= 5) {
                        alarmLatched = true;
                        overThresholdCount = 0;
                    }

                    // While latched, nothing vibrates within 30000 ms of the last vibration. After
                    // that the latch is cleared, and if the average is still out of range it
                    // vibrates again, with the count at least 1 so it keeps counting toward the
                    // next latch.
                    long now = SystemClock.elapsedRealtime();
                    long elapsed = now - lastAlertTime;
                    if (elapsed < 30000)
                        alarmActive = false;
                    else {
                        alarmLatched = false;

                        if (isOutOfRange()) {
                            if (overThresholdCount == 0)
                                overThresholdCount++;
                            alarmActive = true;
                        }
                    }
                }

            }

            /**
             * 震动提醒
             */
            if (alarmActive)
                vibrateAlert();
        }
    }

    /**
     * Decides only when sampleIndex is 5, that is, on the fifth, tenth and later multiples of five
     * readings; in between, alarmActive stays false. A hit also starts overThresholdCount for the
     * later path.
     */
    private void evaluateAlarm() {
        if (sampleIndex == 5) {
            if (isOutOfRange()) {
                alarmActive = true;
                overThresholdCount++;
            } else {
                alarmActive = false;
                overThresholdCount = 0;
            }
        } else {
            alarmActive = false;
        }
    }
    /**
     * Stores the reading at sampleIndex and advances it. The average always divides by 5 with
     * integer division, so early readings are pulled down by empty slots: 150, 150 and three zeros
     * give 60. The round call leaves the value as it is, since avg is already whole.
     */
    private void addSample(int heartRate) {
        recentSamples[sampleIndex++] = heartRate;
        int sum = recentSamples[0] + recentSamples[1] + recentSamples[2]
                + recentSamples[3] + recentSamples[4];
        int avg = sum / 5;
        averageHeartRate = Math.round(avg * 1.0f);
    }


    /**
     * 心率是否超出阈值
     */
    private boolean isOutOfRange() {
        // Both bounds are exclusive: with max 140 and min 50, averages of exactly 140 or 50 are in
        // range.
        return averageHeartRate > maxHeartRate || averageHeartRate < minHeartRate;
    }

    /**
     * 重置采样窗口
     */
    private void resetSampleWindow() {
        // The previous decision is cleared on every sample, so a vibration needs a fresh
        // out-of-range result each time.
        alarmActive = false;

        if (sampleIndex == recentSamples.length)
            sampleIndex = 0;
    }

    /**
     * 震动提醒
     */
    private void vibrateAlert() {
        // The pattern waits 100 ms, vibrates 300 ms, then pauses 100 ms, and repeat index -1 plays
        // it once. The stamp below makes the 30 s hold count from the latest vibration.
        Vibrator streamMgr = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {100, 300, 100};
        streamMgr.vibrate(pattern, -1);
        lastAlertTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onCreate() {
        // Handler() binds to the thread running onCreate, the main thread, so scan timeout tasks
        // run there.
        handler = new Handler();
        stateReceiver = new StateChangeReceiver();
        // Registered with the system rather than the local manager, because adapter state changes
        // are system broadcasts; StateChangeReceiver relays them locally.
        registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        broadcastManager = LocalBroadcastManager.getInstance(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null){
            if (intent.hasExtra("reconnect_heartrate_device")){
                switch (connectionState){
                    // -1 (never tried) is handled like a dropped link; STATE_CONNECTING matches no
                    // case, so an attempt already in progress is not started again.
                    case -1:
                    case BluetoothProfile.STATE_DISCONNECTED:
                    case BluetoothProfile.STATE_DISCONNECTING:
                        // When Bluetooth is off nothing happens, and reconnectPending keeps its
                        // old value.
                        if (isBluetoothEnabled()) {
                            reconnectPending = true;
                            String address = new PrefsHelper(this, "sp_blt_cfg", MODE_PRIVATE)
                                    .getString("heartrate_device_last_address", null);
                            if (TextUtils.isEmpty(address)) {            //没有最后一次连接成功的地址
                                    // The scan stops after 20000 ms through the posted timeout
                                    // task.
                                    startFilteredScan(HEART_RATE_UUIDS, 20000);  //搜索附近的心率设备
                            }
                            else {
                                    connect(address);
                            }
                        }
                        break;

                    case BluetoothProfile.STATE_CONNECTED:
                        reconnectPending = false;
                        break;
                }
            }
            else if (intent.hasExtra("set_warning")){

                // The preference file name includes the user name; with no stored name, the
                // thresholds come from sp_heartrate_cfgs111111.
                String userName = new PrefsHelper(this, "user_info", MODE_PRIVATE)
                        .getString("uName", "111111");
                PrefsHelper heartRateShared = new PrefsHelper(this, "sp_heartrate_cfgs" + userName, MODE_PRIVATE);
                warningEnabled = heartRateShared.getBoolean("heartrate_warning_switch", false);

                // Thresholds are reloaded only when the switch is on; when it is off, the old
                // values stay but go unused, since onHeartRateSample requires warningEnabled.
                if (warningEnabled) {
                    maxHeartRate = heartRateShared.getInt("heartrate_warning_max", 140);
                    minHeartRate = heartRateShared.getInt("heartrate_warning_min", 50);
                }
            }
        }
        // The system does not recreate this service after a kill unless start intents are still
        // pending, so warningEnabled and the thresholds stay lost until the next set_warning
        // intent.
        return START_NOT_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Releases the GATT client's platform resources; connect also calls closeGatt before
        // opening a new link.
        closeGatt();
        unregisterReceiver(stateReceiver);
        stateReceiver = null;
        super.onDestroy();
    }


    /**
     * 初始化蓝牙适配器
     */
    public boolean initAdapter(){
        // Fetches and caches the manager and the adapter on first use; later calls only report
        // whether an adapter exists. It returns false on a device with no Bluetooth.
        if (bluetoothManager == null){
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null)
                return false;
        }
        if (bluetoothAdapter == null)
            bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter != null;
    }

    public boolean isBluetoothEnabled(){
        // The short-circuit keeps isEnabled from being called on a null adapter.
        return initAdapter() && bluetoothAdapter.isEnabled();
    }

    /**
     * 请求开启蓝牙
     */
    public boolean requestEnable(Activity activity){
        if (!initAdapter())
            return false;
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The activity receives request code 2457 in onActivityResult; true means the request was
        // sent, not that Bluetooth is on.
        activity.startActivityForResult(intent, 2457);
        return true;
    }

    /**
     * 开启蓝牙
     */
    public boolean enableBluetooth(){
        if (!initAdapter())
            return false;
        if (bluetoothAdapter.isEnabled())
            return true;
        // Turns the radio on without asking the user. The return value only says the request was
        // accepted; the real state arrives later as ACTION_STATE_CHANGED, which
        // StateChangeReceiver relays.
        return bluetoothAdapter.enable();
    }

    /**
     * 未过滤条件,扫描
     */
    public void startScan(long scanTimeout) {
        // Stopping with the same callback first makes a repeated call restart the scan. If
        // Bluetooth is off, no scan starts: enableBluetooth is called instead, and the caller has
        // to start the scan again later.
        if (initAdapter()) {
            if (isBluetoothEnabled()) {
                bluetoothAdapter.stopLeScan(leScanCallback);
                bluetoothAdapter.startLeScan(leScanCallback);
                Intent i = new Intent();
                i.setAction("com.obrinor.gps.ACTION_DEVICE_DISCOVERED");
                i.putExtra("com.obrinor.gps.EXTRA_STATE", 1);
                // A broadcast with EXTRA_STATE 1 is sent each time a scan is started.
                sendBroadcastIntent(i);

                // A positive argument is stored for later calls, and zero or less reuses the
                // stored value: startScan(10000) followed by startScan(0) stops the second scan
                // after 10000 ms as well.
                if (scanTimeout <= 0)
                    scanTimeout = this.scanTimeout;
                else
                    this.scanTimeout = scanTimeout;

                if (scanTimeout > 0)
                    handler.postDelayed(new ScanTimeoutTask(this), scanTimeout);
            }
            else
                enableBluetooth();
        }
    }

    /**
     * 根据uuid过滤扫描
     */
    public void startFilteredScan(UUID[] uuids, long scanTimeout) {
        // A null or empty filter falls back to the unfiltered startScan. Otherwise it takes the
        // same steps, but startLeScan(uuids, ...) reports only devices advertising the given
        // service UUIDs.
        if (uuids == null || uuids.length <= 0)
            startScan(scanTimeout);
        else {
            if (initAdapter()) {
                if (isBluetoothEnabled()) {
                    bluetoothAdapter.stopLeScan(leScanCallback);
                    bluetoothAdapter.startLeScan(uuids, leScanCallback);

                    Intent i = new Intent();
                    i.setAction("com.obrinor.gps.ACTION_DEVICE_DISCOVERED");
                    i.putExtra("com.obrinor.gps.EXTRA_STATE", 1);
                    sendBroadcastIntent(i);
                    if (scanTimeout <= 0)
                        scanTimeout = this.scanTimeout;
                    else
                        this.scanTimeout = scanTimeout;

                    if (scanTimeout > 0){
                        // Either timeout task is removed by stopScan's handler purge.
                        handler.postDelayed(new ScanStopRunnable(this), scanTimeout);
                    }
                }
                else
                    enableBluetooth();
            }
        }
    }

    public void stopScan() {
        if (initAdapter()) {
            // A null token removes every pending callback and message on this handler, including
            // timeout tasks from both scan methods.
            handler.removeCallbacksAndMessages(null);
            bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    public boolean connect(String address) {
        // bluetoothAdapter is set only by initAdapter, so connect fails until an adapter check has
        // run.
        if (bluetoothAdapter == null || address == null
                || !BluetoothAdapter.checkBluetoothAddress(address))
            return false;

        // Same address and an existing client: that client is asked to reconnect instead of a
        // second one being opened. A failure returns false without falling back to a fresh
        // connectGatt.
        if (connectedAddress != null && address.equals(connectedAddress)
                && bluetoothGatt != null) {
            if (bluetoothGatt.connect()) {
                setConnectionState(BluetoothProfile.STATE_CONNECTING);
                return true;
            } else
                return false;
        }

        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null)
            return false;
        // The previous client is closed first, so at most one GATT object is held.
        closeGatt();
        // autoConnect false requests a direct connection attempt; the outcome arrives through
        // gattCallback, so true below means the attempt has started.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        connectedAddress = address;
        setConnectionState(BluetoothProfile.STATE_CONNECTING);
        return true;
    }

    public void closeGatt() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Ignored when there is no adapter or client; the value comes back asynchronously through
        // gattCallback.
        if (bluetoothAdapter == null || bluetoothGatt == null)
            return;
        bluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     *打开GATT服务中某个功能的通知
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,
                                              boolean enabled) {
        // Ignored when there is no adapter or client.
        if (bluetoothAdapter == null || bluetoothGatt == null)
            return;

        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        // Local registration only routes updates to gattCallback; the sensor sends notifications
        // after its client configuration descriptor is written, which is done here only for the
        // heart-rate UUID.
        if (HEART_RATE_SERVICE_UUID.equals(characteristic.getUuid())) {

            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID
                    .fromString(HeartRateUuids.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public int getConnectionState(){
        return connectionState;
    }

    public void setConnectionState(int connState){
        connectionState = connState;
    }

    private class StateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {

                // A missing extra reads as STATE_OFF; the raw adapter state is forwarded to local
                // listeners under com.obrinor.gps.ACTION_STATE_CHANGED.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.STATE_OFF);
                Intent i = new Intent();
                i.setAction("com.obrinor.gps.ACTION_STATE_CHANGED");
                i.putExtra("com.obrinor.gps.EXTRA_STATE", state);
                sendBroadcastIntent(i);
            }
        }

    }


    /**
     * Used only for in-process binding: getService returns this instance, so callers can scan and
     * connect directly.
     */
    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * The same binder object is returned for every bind.
     */
    private final IBinder binder = new LocalBinder();
}
