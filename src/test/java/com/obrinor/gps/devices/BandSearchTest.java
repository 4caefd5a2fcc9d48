/*
 * Exercises the external-device screen against a shadowed RFCOMM BluetoothSocket that stands in
 * for the band. openBandScreen goes from Home to ConnectExternalActivity and hands it a real
 * BltService binder; pickBand fakes discovery, taps the found device and pulls the connected
 * socket out through reflection. After that, asked() reads each JSON request the app writes and
 * strips its "---Split---" delimiter, while send() and answer() feed band replies with that same
 * delimiter. The tests cover importing runs, replies that queue up before the app reads them, a
 * link that drops mid-packet, a band that never answers, and Bluetooth that starts switched off.
 */
package com.obrinor.gps.devices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.obrinor.bluetooth.api2.BltManager;
import com.obrinor.bluetooth.api2.BltService;
import com.obrinor.bluetooth.api2.BluetoothConnection;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.view.ConnectExternalActivity;
import com.obrinor.gps.view.home.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Bands over classic Bluetooth on the external-device screen: found, connected, runs imported. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClock.class)
public class BandSearchTest {

    /**
     * Set by openBandScreen; link is set only once pickBand has connected, and asked(), send() and
     * answer() all need it.
     */
    ConnectExternalActivity screen;
    BluetoothSocket link;

    Application app;
    BluetoothAdapter adapter;
    BltService service;

    /** Opens the screen of the band picked in the device list; the system binds its service. */
    void openBandScreen(int row) throws Exception {
        // The signed-in user's uName is later the key for reading the imported records.
        TestSupport.signIn("band1@mail.example", "secret1");
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        // As on a device, unbinding does not report the service as disconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Home, sport tab, device picker, the band's row.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.common_title_left).performClick();
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("ConnectBluetoothDevice") != null);
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ConnectBluetoothDevice"))
                .getDialog().findViewById(row).performClick();
        // Taking the device row's launch intent, instead of building one here, keeps whatever
        // extras the picker put on it for the band type.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ConnectExternalActivity.class.getName(), open.getComponent().getClassName());
        screen = Robolectric.buildActivity(ConnectExternalActivity.class, open).setup().get();
        // The system creates the service when the screen binds, and hands its binder to every binding.
        TestSupport.waitFor(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
        // The service is built by hand; its binder is registered for later binds, and the
        // connection the screen has already made (index 0) is given the binder directly, because
        // that bind came before the registration.
        service = Robolectric.buildService(BltService.class).create().get();
        ComponentName name = new ComponentName(app, BltService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
        shadowOf(app).getBoundServiceConnections().get(0).onServiceConnected(name, service.onBind(null));
    }

    /** Finds the band on the picked band's screen, connects it, and it says it is a watch. */
    void connectBand(int row, int listId) throws Exception {
        pickBand(row, listId);
        // The first request the app writes once the link is made; the reply below must arrive
        // before the sync page (tag "tag_sync_watch") appears.
        assertEquals("{\"type\":8,\"reqType\":16,\"respType\":0}", asked());
        answer(16, "{\"deviceType\":259,\"deviceBrand\":\"B\",\"deviceModel\":\"B1\"}");
        until(() -> screen.getSupportFragmentManager().findFragmentByTag("tag_sync_watch") != null);
    }

    /** Finds the band and taps it: the link is made. */
    void pickBand(int row, int listId) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        openBandScreen(row);
        // Discovery starts when the screen opens; the found broadcast and then the finished
        // broadcast fill the list with exactly this one device.
        until(() -> adapter.isDiscovering());
        BluetoothDevice band = adapter.getRemoteDevice("00:22:33:44:55:66");
        shadowOf(band).setName("Band B1");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, band));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ListView list = screen.findViewById(listId);
        TestSupport.waitFor(() -> list.getCount() == 1);

        // Clicking row 0 makes the app connect through the bound service; the binder's isConnected
        // turns true once the link is up.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BltService.LocalBinder binder = (BltService.LocalBinder) service.onBind(null);
        TestSupport.waitFor(() -> binder.isConnected());
        // Reflection walks BltManager.client to BluetoothConnection.socket, which gives the shadow
        // socket whose streams carry the app's traffic.
        Field client = BltManager.class.getDeclaredField("client");
        client.setAccessible(true);
        Field socket = BluetoothConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        link = (BluetoothSocket) socket.get(client.get(binder.getManager()));
    }

    /** The sync page asks for the record list; two runs are listed, imported with their points. */
    void syncTwoRuns() throws Exception {
        syncTwoRuns(false);
    }

    /** As syncTwoRuns; queued: both runs' points arrive before the app handles either. */
    void syncTwoRuns(boolean queued) throws Exception {
        // The sync page's first request asks for the record list with an empty JSON body.
        assertEquals("{\"type\":8,\"reqType\":4096,\"respType\":0,\"body\":\"{}\"}", asked());
        JSONArray runs = new JSONArray();
        for (int id = 1; id <= 2; id++) {
            // Run ids 1 and 2 are one day (86400000 ms) apart, with distances 1000 and 2000.
            runs.put(new JSONObject().put("id", id).put("startTime", 1766000000000L + id * 86400000L)
                    .put("endTime", 1766000600000L + id * 86400000L).put("sportTime", 600000)
                    .put("distance", 1000 * id).put("status", 1).put("sportType", 1));
        }
        answer(4096, runs.toString());
        ListView records = screen.findViewById(R.id.external_record_list);
        until(() -> records.getCount() == 2);

        screen.importButton.performClick();
        // Tapping import asks for the points of both listed runs, by id.
        assertEquals("{\"type\":8,\"reqType\":4097,\"respType\":0,\"body\":\"{\\\"recordIds\\\":[1,2]}\"}", asked());
        for (int id = 1; id <= 2; id++) {
            JSONArray points = new JSONArray();
            // Run id gets 2 + id points: run 1 gets 3, run 2 gets 4, 0.001 degrees of latitude and
            // 30 distance apart.
            for (int i = 0; i < 2 + id; i++) {
                points.put(new JSONObject().put("recordDetailId", id).put("latitude", 31.2 + i * 0.001)
                        .put("longitude", 121.4).put("time", i * 10000).put("distance", i * 30));
            }
            // Queued sends skip the main-looper idle, so both replies sit waiting until the single
            // 100 ms idle below lets the app handle them together.
            if (queued) {
                send(4097, points.toString());
            } else {
                answer(4097, points.toString());
            }
        }
        if (queued) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The band asks which runs were stored, and the app names both.
        answer(4099, "");
        // After the band's 4099 message, the app replies with type 16 and the ids of both stored
        // runs.
        assertEquals("{\"type\":16,\"reqType\":4099,\"respType\":4099,\"body\":\"[1,2]\"}", asked());
        String user = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getString("uName", "");
        List<RecordDetailModel> saved = RecordDetailDao.queryValidRecords(screen, user);
        assertEquals(2, saved.size());
        // The first saved record is run 2 (distance 2000, 4 points) and the second is run 1 (3
        // points), which shows the query returns them in that order here.
        assertEquals(2000f, saved.get(0).getDistance(), 0.01f);
        assertEquals(4, RecordDetailDao.queryById(screen, saved.get(0).getId(), true).getRecordPointList().size());
        assertEquals(3, RecordDetailDao.queryById(screen, saved.get(1).getId(), true).getRecordPointList().size());
    }

    @Test
    public void bandRunsImportedWithTheirPoints() throws Exception {
        connectBand(R.id.device_reedone_watch, R.id.bt_search_show_bluetooth_listview);
        assertEquals("已连接Band B1", ShadowToast.getTextOfLatestToast());
        syncTwoRuns();
    }

    @Test
    public void secondWatchTypeRunsImportedWithTheirPoints() throws Exception {
        connectBand(R.id.device_bryton_watch, R.id.blt_device);
        syncTwoRuns();
    }

    @Test
    public void twoRepliesReadBeforeTheAppRunsAreBothImported() throws Exception {
        connectBand(R.id.device_reedone_watch, R.id.bt_search_show_bluetooth_listview);
        syncTwoRuns(true);
    }

    @Test
    public void bandDroppingMidImportLeavesTheSyncPage() throws Exception {
        connectBand(R.id.device_reedone_watch, R.id.bt_search_show_bluetooth_listview);
        // The requests are read and thrown away, only so the next asked() or read starts clean;
        // one run, id 7, is offered.
        asked();
        answer(4096, "[{\"id\":7,\"startTime\":1766000000000,\"distance\":900,\"status\":1}]");
        screen.importButton.performClick();
        asked();
        // The band starts its answer and the link drops mid-packet: its sending side is gone, so
        // the app's next read fails, as a dropped RFCOMM link's does.
        Thread band = new Thread(() -> {
            try {
                shadowOf(link).getInputStreamFeeder().write("{\"type\":16,\"respType\":4097,\"bo".getBytes());
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        // The join means the partial packet is already written before the test waits for the sync
        // page to close.
        band.start();
        band.join();
        until(() -> screen.getSupportFragmentManager().findFragmentByTag("tag_sync_watch") == null);
        assertEquals("连接已断开，请重新连接设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bandThatDoesNotAnswerIsLetGoAndTheServiceBoundAgain() throws Exception {
        pickBand(R.id.device_reedone_watch, R.id.bt_search_show_bluetooth_listview);
        asked();
        // Two seconds pass with no reply to the first request; that lets the app give up, show the
        // no-response toast and stop the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("连接的设备无响应，连接已断开", ShadowToast.getTextOfLatestToast());
        assertEquals(BltService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Drains every service start queued so far, so the check after the next 500 ms only sees
        // the restart.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(BltService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bluetoothOffIsTurnedOnAndTheSearchRetried() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        openBandScreen(R.id.device_bryton_watch);
        // The app turns Bluetooth on while the screen opens, but does not search until the 2 s
        // idle has run.
        assertTrue(adapter.isEnabled());
        assertFalse(adapter.isDiscovering());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        until(() -> adapter.isDiscovering());
    }

    /**
     * Each poll moves the main looper forward by 50 ms, so timers and posted work in the app keep
     * running while the test waits.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    /** What the app wrote to the band next, without its delimiter. */
    String asked() throws Exception {
        InputStream sink = shadowOf(link).getOutputStreamSink();
        until(() -> {
            try {
                return sink.available() > 0;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        // One read takes whatever is available, up to 1024 bytes; the last 11 characters must be
        // the "---Split---" delimiter.
        byte[] asked = new byte[1024];
        String text = new String(asked, 0, sink.read(asked));
        assertEquals("---Split---", text.substring(text.length() - 11));
        return text.substring(0, text.length() - 11);
    }

    /** The band sends one reply and the app handles it. */
    void answer(int respType, String body) throws Exception {
        send(respType, body);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The band sends one reply and the app's reader takes it in. */
    void send(int respType, String body) throws Exception {
        // Replies carry type 16, the response type, and the body as a string, followed by the same
        // delimiter the app uses.
        String reply = new JSONObject().put("type", 16).put("respType", respType).put("body", body) + "---Split---";
        shadowOf(link).getInputStreamFeeder().write(reply.getBytes("UTF-8"));
        shadowOf(link).getInputStreamFeeder().flush();
        // Gives the app's reader thread time to take in the bytes before the test goes on.
        Thread.sleep(200);
    }
}
