/*
 * Tests the treadmill screens over classic Bluetooth under Robolectric, with the test acting as
 * the treadmill at the far end of an RFCOMM socket. The @Before method binds one real
 * TreadmillBltService for every bindService call, lets the scan screen discover a named device
 * through system broadcasts, and keeps the adapter, binder, scan screen and device in fields.
 * openRun picks that device and opens the run screen. socket then reaches the app's socket through
 * the binder's manager by reflection, and the test writes frames built by frame and status into
 * the shadow socket's input feeder. One test drives BluetoothServer directly, recording its
 * callbacks through a dynamic proxy.
 */
package com.obrinor.gps.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.bluetooth.api2.BltService;
import com.obrinor.bluetooth.api2.BluetoothServer;
import com.obrinor.bluetooth.api2.callback.BltCallback;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.treadmill.TreadmillBltService;
import com.obrinor.gps.view.TreadMillDataShowActivity;
import com.obrinor.gps.view.TreadmillBluetoothScanActivity;
import com.obrinor.gps.view.recorddetail.RecordDetailTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** A treadmill on Robolectric's classic Bluetooth shadows, sending its frames over RFCOMM. */
@RunWith(RobolectricTestRunner.class)
public class TreadmillTest {

    Application app;
    BluetoothAdapter adapter;
    /**
     * The binder of the single service instance; socket() reads the live connection through it.
     */
    BltService.LocalBinder binder;
    TreadmillBluetoothScanActivity scan;
    BluetoothDevice treadmill;

    @Before
    public void findTreadmill() throws Exception {
        TestSupport.signIn("runner7@mail.example", "secret1");
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The system binds the treadmill service: one real instance for every screen.
        TreadmillBltService service = Robolectric.buildService(TreadmillBltService.class).create().get();
        // Registering the binder makes every bindService for this component receive the same
        // instance, so the screens and the test share one connection state.
        binder = (BltService.LocalBinder) service.onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TreadmillBltService.class), binder);

        scan = Robolectric.buildActivity(TreadmillBluetoothScanActivity.class,
                new Intent(app, TreadmillBluetoothScanActivity.class).putExtra("from", "DeviceSelectDialog")).setup().get();
        TestSupport.waitFor(() -> adapter.isDiscovering());
        // The scan screen also asks to be discoverable; getNextStartedActivity takes that request
        // off the recorded starts.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(scan).getNextStartedActivity().getAction());
        // Discovery finds the treadmill: the system's broadcasts.
        treadmill = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(treadmill).setName("Treadmill T1");
        // Both broadcasts go through the application, as the system would send them, and the list
        // should end up showing exactly this device.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, treadmill));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        TestSupport.waitFor(() -> ((ListView) scan.findViewById(R.id.show_bluetooth_device)).getCount() == 1);
    }

    /** Picks the treadmill in the list: connected, its run screen opens. */
    TreadMillDataShowActivity openRun() throws Exception {
        ListView list = scan.findViewById(R.id.show_bluetooth_device);
        // Clicking the row starts the connection; the run screen opens only once the connection is
        // made, hence the wait.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestSupport.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent show = shadowOf(scan).getNextStartedActivity();
        assertEquals(TreadMillDataShowActivity.class.getName(), show.getComponent().getClassName());
        TreadMillDataShowActivity screen = Robolectric.buildActivity(TreadMillDataShowActivity.class, show).setup().get();
        // Advances the looper clock by 250 ms so that work the screen posts with a short delay has
        // run before frames arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        return screen;
    }

    @Test
    public void runOnTreadmillSavedWithItsDistance() throws Exception {
        TreadMillDataShowActivity screen = openRun();
        // The app polls the treadmill over the socket with frames 0x02 ... 0x03.
        InputStream fromApp = shadowOf(socket()).getOutputStreamSink();
        assertTrue(fromApp.available() > 0);
        assertEquals(0x02, fromApp.read());
        OutputStream toApp = shadowOf(socket()).getInputStreamFeeder();
        // Speed 8.5 km/h, slope 2, then time, metres, calories (tenths), steps, heart rate.
        send(toApp, status(85, 2, 10, 20, 15, 30, 120));
        send(toApp, status(85, 2, 30, 80, 60, 90, 125));
        send(toApp, status(90, 2, 60, 160, 120, 180, 130));
        send(toApp, status(90, 2, 100, 250, 200, 300, 140));
        // 250 m is shown in kilometres with two decimals.
        assertEquals("0.25", ((TextView) screen.findViewById(R.id.treadmill_distance)).getText().toString());
        assertEquals("140", ((TextView) screen.findViewById(R.id.treadmill_bpm)).getText().toString());

        // A frame with a bad checksum is dropped: the screen keeps 250 m.
        byte[] bad = status(90, 2, 110, 300, 220, 330, 141);
        // bad[length - 2] is the XOR byte that frame writes; flipping bits there keeps the body
        // but makes the checksum wrong.
        bad[bad.length - 2] ^= 0x55;
        send(toApp, bad);
        assertEquals("0.25", ((TextView) screen.findViewById(R.id.treadmill_distance)).getText().toString());

        // The treadmill stops: the run is saved and its detail opens.
        send(toApp, frame(0x51, 0x04));
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecordDetailTabActivity.class.getName(), detail.getComponent().getClassName());
        String user = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("uName", "");
        List<RecordDetailModel> records = RecordDetailDao.queryValidRecords(app, user);
        assertEquals(1, records.size());
        assertEquals(5, records.get(0).getSource());
        assertEquals(250f, records.get(0).getDistance(), 0.01f);
        // 120 + 125 + 130 + 140 = 515, and 515 / 4 = 128.75, stored as 129; the rejected frame's
        // 141 is not counted.
        assertEquals(129, records.get(0).getHeartRateAvg());   // the mean of 120, 125, 130 and 140
        assertTrue(RecordDetailDao.queryById(app, records.get(0).getId(), true).getRecordPointList().size() > 3);
    }

    @Test
    public void runStoppedFromThePhoneIsNotKept() throws Exception {
        TreadMillDataShowActivity screen = openRun();
        OutputStream toApp = shadowOf(socket()).getInputStreamFeeder();
        send(toApp, status(85, 2, 10, 20, 15, 30, 120));
        send(toApp, status(90, 2, 100, 250, 200, 300, 140));
        String user = app.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("uName", "");
        // A record already exists mid-run, so ending without saving has to remove it, which the
        // last assertion checks.
        assertEquals(1, RecordDetailDao.queryValidRecords(app, user).size());
        // Back while the belt runs asks first: cancel keeps the run, ok ends it unsaved.
        screen.onBackPressed();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.treadmill_moving_exit),
                ((TextView) ask.findViewById(R.id.delete_message)).getText().toString());
        ask.findViewById(R.id.cancel).performClick();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(0, RecordDetailDao.queryValidRecords(app, user).size());
    }

    @Test
    public void connectionThatFailsLeavesTheScreen() throws Exception {
        // Disabling the adapter after discovery makes the coming connection attempt fail.
        shadowOf(adapter).setEnabled(false);   // the link can't be made
        ListView list = scan.findViewById(R.id.show_bluetooth_device);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestSupport.waitFor(() -> "连接Treadmill T1失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(scan).peekNextStartedActivity());
        // The screen lets the service go and, 800 ms later, binds it again to search anew.
        assertEquals(TreadmillBltService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Drains earlier started-service entries, so the assertion after the 800 ms idle sees only
        // the restart.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(TreadmillBltService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** A BluetoothServer listens, takes one client and reports each message that the client frames. */
    @Test
    public void bluetoothServerReportsItsClientsMessages() throws Exception {
        // A CopyOnWriteArrayList, because callbacks arrive on the server's thread while the test
        // thread reads the list.
        List<String> heard = new CopyOnWriteArrayList<>();
        // The proxy handles every BltCallback method the same way: it records the method name and
        // its last argument and returns null.
        BltCallback listener = (BltCallback) Proxy.newProxyInstance(BltCallback.class.getClassLoader(),
                new Class<?>[] {BltCallback.class}, (proxy, method, args) -> {
                    heard.add(method.getName() + " " + args[args.length - 1]);
                    return null;
                });
        BluetoothServer server = new BluetoothServer(adapter, UUID.randomUUID(), true, listener);
        new Thread(server).start();
        // The private serverSocket field is set once the server listens; waiting on it keeps the
        // client from connecting before the server can accept it.
        Field listening = BluetoothServer.class.getDeclaredField("serverSocket");
        listening.setAccessible(true);
        TestSupport.waitFor(() -> {
            try {
                return listening.get(server) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // deviceConnected hands the shadow server socket a client from the treadmill; that
        // client's input feeder carries the data the server reads.
        BluetoothSocket client = shadowOf((BluetoothServerSocket) listening.get(server)).deviceConnected(treadmill);
        send(shadowOf(client).getInputStreamFeeder(), "pace 5:30---Split---".getBytes());
        TestSupport.waitFor(() -> heard.size() == 2);
        // The ---Split--- marker ends the message and is left out of the reported text.
        assertEquals(List.of("onConnected " + treadmill, "onDataReceived pace 5:30"), heard);
        server.close();
    }

    /** The socket the app opened to the treadmill (the shadow's streams are the device's end). */
    BluetoothSocket socket() throws Exception {
        // Waits for the binder to report a connection before reading the fields.
        TestSupport.waitFor(() -> binder.isConnected());
        // Reaches the socket through two private fields: the manager's client, then the
        // BluetoothConnection socket held by that client.
        Field client = binder.getManager().getClass().getDeclaredField("client");
        client.setAccessible(true);
        Field socket = com.obrinor.bluetooth.api2.BluetoothConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        return (BluetoothSocket) socket.get(client.get(binder.getManager()));
    }

    /** Sends one frame and waits until the app's reader has taken it and the looper handled it. */
    static void send(OutputStream out, byte[] frame) throws Exception {
        out.write(frame);
        out.flush();
        // A wall-clock pause so the app's reading of the socket can take the bytes, since it does
        // not follow the looper clock.
        Thread.sleep(150);
        TestSupport.waitFor(() -> true);
    }

    static byte[] status(int speed, int slope, int seconds, int metres, int calories, int steps, int bpm) {
        // & 0xff and >> 8 split each 16-bit value low byte first; both parts fit in a byte for
        // values below 65536.
        return frame(0x51, 0x03, speed, slope, seconds & 0xff, seconds >> 8, metres & 0xff, metres >> 8,
                calories & 0xff, calories >> 8, steps & 0xff, steps >> 8, bpm);
    }

    /** 0x02, the body, the XOR of the body, 0x03. */
    static byte[] frame(int... body) {
        // The frame is the body plus three bytes. lrc is the XOR of the body bytes after each is
        // cut to a byte: frame(0x51, 0x04) gives 0x51 ^ 0x04 = 0x55, so the frame is 0x02, 0x51,
        // 0x04, 0x55, 0x03.
        byte[] frame = new byte[body.length + 3];
        frame[0] = 0x02;
        byte lrc = 0;
        for (int i = 0; i < body.length; i++) {
            frame[i + 1] = (byte) body[i];
            lrc ^= (byte) body[i];
        }
        frame[body.length + 1] = lrc;
        frame[body.length + 2] = 0x03;
        return frame;
    }
}
