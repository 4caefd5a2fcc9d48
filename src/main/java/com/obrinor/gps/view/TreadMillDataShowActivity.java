/*
 * Shows a live treadmill session on a screen kept awake, binding to TreadmillBltService while the
 * activity is in the foreground and stopping that service when the activity is destroyed.
 * Bluetooth callbacks drive the exits: Bluetooth switching off closes the screen, and a send or
 * read failure releases the Bluetooth binder and stops the service. The isMoving flag decides
 * whether Back closes the screen at once or first asks for confirmation in a dialog.
 */
package com.obrinor.gps.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinor.bluetooth.api2.BltService;
import com.obrinor.bluetooth.api2.callback.BltCallback;
import com.obrinor.common.widget.TopAlignedTextView;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.treadmill.TreadmillBltService;
import com.obrinor.gps.treadmill.TreadmillData;
import com.obrinor.gps.treadmill.TreadmillTask;

import java.io.IOException;

public class TreadMillDataShowActivity extends BaseActivity implements View.OnClickListener, BltCallback {

    TextView timeView;
    TopAlignedTextView distanceView;
    TextView bpmView;
    TextView currentPaceView;
    TextView avgPaceView;
    TextView calorieView;
    TextView currentSpeedView, avgSpeedView, frequencyView;
    /**
     * Package-private, like treadmillService and treadmillSession, so other classes in this
     * package can reach it; handleConnectionLost releases it and sets it back to null.
     */
    BltService.LocalBinder bltService;
    TreadmillBltService treadmillService;

    private TextView titleView;
    /**
     * Guards bindService so that repeated onResume calls bind at most once per bind and unbind
     * cycle; unbindTreadmillService resets it to false.
     */
    private boolean isBound = false;
    private final ServiceConnection serviceConnection = new TreadMillServiceConnection(this);

    TreadmillData treadmillSession;

    int sampleCount;
    int sportIndex;
    /**
     * Read by onBackPressed: true shows the stop confirmation dialog, false finishes at once;
     * changed only through setMoving.
     */
    boolean isMoving = false;

    TreadmillTask treadmillListener = new TreadMillStateHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; the custom title layout is
        // installed after it, through setFeatureInt.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//自定义标题
        setContentView(R.layout.sport_treadmill);

        // Keeps the display on for as long as this window is visible, so the figures stay readable
        // during a run.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.sportrighttop_title);

        findViewById(R.id.title_leftrl).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_information);
        titleView.setText(R.string.treadmill_title);

        timeView = (TextView) findViewById(R.id.treadmill_time);
        distanceView = (TopAlignedTextView) findViewById(R.id.treadmill_distance);
        avgSpeedView = (TextView) findViewById(R.id.treadmill_av_speed);
        avgPaceView = (TextView) findViewById(R.id.treadmill_av_pace);
        currentSpeedView = (TextView) findViewById(R.id.treadmill_current_speed);
        currentPaceView = (TextView) findViewById(R.id.treadmill_current_pace);
        frequencyView = (TextView) findViewById(R.id.treadmill_frequency);
        calorieView = (TextView) findViewById(R.id.treadmill_cal);
        bpmView = (TextView) findViewById(R.id.treadmill_bpm);

        initAll();
    }

    @Override
    protected void onResume() {
        // Binding happens each time the screen comes to the foreground and is undone in onPause,
        // so the connection is held only while the screen is visible.
        bindTreadmillService();
        super.onResume();
    }

    @Override
    protected void onPause() {
        unbindTreadmillService();
        super.onPause();
    }

    private void bindTreadmillService() {

        Intent intent = new Intent(this, TreadmillBltService.class);
        if (!isBound) {
            // bindService returns false when the service cannot be bound; isBound then stays false
            // and the next onResume tries again.
            isBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // Starting the service as well as binding it keeps it running after unbindService, until
        // stopTreadmillService calls stopService.
        startService(intent);
    }

    private void unbindTreadmillService() {

        // unbindService throws IllegalArgumentException when nothing is bound, for example in
        // onDestroy after onPause has already unbound; the catch absorbs it so teardown carries
        // on.
        try {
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.title_leftrl:
                onBackPressed();
                break;
        }
    }

    public void setSportIndex(int index) {
        sportIndex = index;
    }

    void setMoving(boolean moving) {
        isMoving = moving;
    }

    @Override
    @SuppressLint("InflateParams")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBackPressed() {

        // While moving, Back asks first; the OK and Cancel buttons get listeners that receive both
        // this activity and the dialog.
        if (isMoving) {
            // Holo dialog theme on API 11 and later, the older dialog theme below that.
            Dialog dialog = new Dialog(TreadMillDataShowActivity.this, Build.VERSION.SDK_INT >= 11 ? android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = this.getLayoutInflater().inflate(R.layout.dialog_delete, null);
            ((TextView) view.findViewById(R.id.delete_message)).setText(R.string.treadmill_moving_exit);
            dialog.setContentView(view);
            view.findViewById(R.id.ok).setOnClickListener(new TreadMillStopDialogConfirmListener(this, dialog));
            view.findViewById(R.id.cancel).setOnClickListener(new TreadMillStopDialogCancelListener(this, dialog));
            dialog.show();
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {

        // The repeated unbind is absorbed by the catch in unbindTreadmillService; stopping the
        // started service afterwards keeps it from outliving this screen.
        unbindTreadmillService();
        stopTreadmillService();
        super.onDestroy();

    }


    @Override
    public void onServiceConnected(IBinder binder) {

    }

    @Override
    public void onBltNotAvailable() {

    }

    @Override
    public void onBltStateChanged(int bluetoothState) {
        // Only STATE_OFF is handled: a long toast asks the user to turn Bluetooth back on and
        // reconnect, and the screen closes. Every other state is ignored.
        switch (bluetoothState) {
            case BluetoothAdapter.STATE_OFF: {
                ToastUtil.getInstance().show("蓝牙已关闭，请打开蓝牙重连设备", Toast.LENGTH_LONG);
                finish();
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onBltStartDiscovery() {

    }

    @Override
    public void onBltFinishDiscovery() {

    }

    @Override
    public void onBltDeviceFound(BluetoothDevice device) {

    }

    @Override
    public void onBltBondStateChanged(BluetoothDevice device, int state) {

    }

    @Override
    public void onConnected(BluetoothDevice device) {

    }

    @Override
    public void onConnectFailed(BluetoothDevice device, IOException errorCode) {

    }

    @Override
    public void onSendDataFailed(IOException errorCode) {
        // Send and read failures are treated alike, as a lost connection.
        handleConnectionLost();
    }

    @Override
    public synchronized void onReadDataFailed(IOException errorCode) {
        handleConnectionLost();
    }

    @Override
    public void onDataReceived(String data) {

    }

    private void handleConnectionLost() {
        // Releasing and then clearing the binder means later failures skip the release; the
        // service is still stopped and the "connection lost, reconnect the device" toast shown
        // each time.
        if (bltService != null) {
            bltService.release();
            bltService = null;
        }
        stopTreadmillService();
        ToastUtil.getInstance().show("连接已断开，请重新连接设备");
    }


}
