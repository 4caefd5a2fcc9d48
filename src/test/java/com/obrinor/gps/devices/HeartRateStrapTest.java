/*
 * Runs a heart-rate strap through Robolectric's BLE shadows, from the device picker on Home,
 * through scanning, GATT connection and measurement notifications, to their effect on a workout
 * screen. pickStrap registers a real BluetoothLeService binder before the app binds, and deliver()
 * acts as the system, running every service start the app queued. One test lets a scan find
 * nothing and time out; the other sets a 120 bpm warning, connects, feeds readings to a workout,
 * and then checks that reopening the workout restarts the strap service and reconnects.
 */
package com.obrinor.gps.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.service.BluetoothLeService;
import com.obrinor.gps.service.ObrinorService;
import com.obrinor.gps.service.ServiceState;
import com.obrinor.gps.view.HeartrateWarningSetActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.obrinor.gps.view.sport.StatisticsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.UUID;

/** A heart-rate strap on Robolectric's LE shadows: found, connected, its readings shown and judged. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateStrapTest {

    /**
     * The standard Bluetooth heart-rate service, its measurement characteristic and the client
     * configuration descriptor used to turn on notifications.
     */
    static final UUID SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    static final UUID MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    Application app;
    BluetoothAdapter adapter;
    ServiceController<BluetoothLeService> le;
    ServiceController<ObrinorService> sport;
    org.robolectric.android.controller.ActivityController<HomeActivity> home;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn("strap1@mail.example", "secret1");
        app = RuntimeEnvironment.getApplication();
        // Sets up the BLE feature and an enabled adapter before every test; both tests sign in as
        // the same user.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    /** Home, sport tab, device picker, heart rate: the app binds the strap service and scans. */
    android.support.v4.app.DialogFragment pickStrap() throws Exception {
        // The system binds the service: Robolectric hands out the binder of a real instance.
        le = Robolectric.buildService(BluetoothLeService.class).create();
        // Registered before the activity exists, so the app's bind receives this instance's binder
        // and the test can later drive the same object.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), le.get().onBind(null));
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.common_title_left).performClick();
        TestSupport.waitFor(() -> home.get().getSupportFragmentManager().findFragmentByTag("ConnectBluetoothDevice") != null);
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                home.get().getSupportFragmentManager().findFragmentByTag("ConnectBluetoothDevice");
        dialog.getDialog().findViewById(R.id.device_heart_rate).performClick();
        // The scan has started once the app has registered an LE scan callback with the adapter.
        TestSupport.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        return dialog;
    }

    /** The system runs what the app started: the sport service, then the strap service's commands. */
    void deliver() throws Exception {
        // Loops until the queue of started services is empty; the ObrinorService instance is
        // created once and reused for later starts, while BluetoothLeService starts go to the
        // current le instance.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (ObrinorService.class.getName().equals(started.getComponent().getClassName())) {
                if (sport == null) {
                    sport = Robolectric.buildService(ObrinorService.class, started).create();
                }
                sport.withIntent(started).startCommand(0, 1);
                TestSupport.waitFor(() -> true);
            } else if (BluetoothLeService.class.getName().equals(started.getComponent().getClassName())) {
                le.get().onStartCommand(started, 0, 1);
            }
        }
    }

    @Test
    public void noStrapFoundEndsTheScanAfter20Seconds() throws Exception {
        pickStrap();
        // With no device reported for 20 s, the scan callback must be removed, the toast shown and
        // the strap service stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
        assertEquals("未搜索到心率设备", ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothLeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        home.pause().stop().destroy();   // the picker goes with its screen and stops listening
    }

    @Test
    public void strapReadingShownOnWorkoutAndWarnsPastLimit() throws Exception {

        // The warning limits: switch on, max 120 picked from the list.
        HeartrateWarningSetActivity settings = Robolectric.buildActivity(HeartrateWarningSetActivity.class).setup().get();
        ((android.widget.CompoundButton) settings.findViewById(R.id.heartrate_warning_switch)).setChecked(true);
        settings.findViewById(R.id.rl_heartrate_warning_max).performClick();
        ListView values = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Picks list position 119 to set the maximum.
        values.performItemClick(null, 119, 119);
        // Leaves the settings screen through its back control after the switch and the maximum are
        // set.
        settings.findViewById(R.id.title_leftrl).performClick();

        android.support.v4.app.DialogFragment dialog = pickStrap();

        // The strap advertises; the app connects and discovers its heart-rate service.
        BluetoothDevice strap = adapter.getRemoteDevice("C0:11:22:33:44:55");
        shadowOf(strap).setName("HR Strap");
        // A single advertisement is enough for the app to open a GATT connection to the strap.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(strap, -50, new byte[0]);
        TestSupport.waitFor(() -> !shadowOf(strap).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(strap).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(MEASUREMENT,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        measurement.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(measurement);
        // The service is added to the GATT before the connection change, so discovery after
        // connecting finds the measurement characteristic.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(strap).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // The picker's dialog is gone or hidden once the strap connects.
        TestSupport.waitFor(() -> dialog.getDialog() == null || !dialog.getDialog().isShowing());
        assertTrue(ServiceState.useHeartrateDevice);
        assertEquals("已连接心率设备HR Strap", ShadowToast.getTextOfLatestToast());

        // The workout starts with the heart rate in the first slot.
        app.getSharedPreferences("obrinor_confing_new", Context.MODE_PRIVATE).edit().putInt("left_one", 10).commit();
        StatisticsActivity workout = Robolectric.buildActivity(StatisticsActivity.class,
                new Intent(app, StatisticsActivity.class).putExtra("sport_type", 0)).setup().get();
        deliver();
        assertTrue(ServiceState.isRecording);

        // Five notifications of 150 bpm (the shadow hands them to the app's callback): shown, and
        // the average past 120 vibrates.
        for (int i = 0; i < 5; i++) {
            // A flags byte of 0 means, by the heart-rate standard, that the rate is one unsigned
            // byte; (byte) 150 is stored as -106 but is read as 150 bpm.
            measurement.setValue(new byte[]{0, (byte) 150});
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
        }
        TestSupport.waitFor(() -> true);
        TextView slot = workout.findViewById(R.id.statistics_left_one_text);
        assertEquals("150", slot.getText().toString());
        // All five readings are 150, above the 120 limit, so the vibrator is running.
        assertTrue(shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // The workout screen opened again with the strap's service running: the app stops it and
        // 10 s later starts it again to reconnect, and the new service connects to the strap used last.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BluetoothLeService.class);
        running.started = true;
        // Reports the strap service as already started, which is what makes the second workout
        // screen stop it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(java.util.List.of(running));
        Robolectric.buildActivity(StatisticsActivity.class,
                new Intent(app, StatisticsActivity.class).putExtra("sport_type", 0)).setup();
        deliver();
        assertEquals(BluetoothLeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The old instance is destroyed and replaced; deliver() after the 10 s idle hands the
        // restart to the new one.
        le.destroy();
        le = Robolectric.buildService(BluetoothLeService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        deliver();
        // The second GATT is the reconnect to the same strap device, after the first connection.
        assertEquals(2, shadowOf(strap).getBluetoothGatts().size());
    }
}
