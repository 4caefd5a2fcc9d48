/*
 * Drives the sport watch's Bluetooth LE flow end to end under Robolectric, with the test acting as
 * the watch. The tests sign in, let the connect screen's scan see a fake advertising device, and
 * stand in for the watch's GATT side. offerDataChannel publishes a service on the shadow
 * connection and keeps that connection and its notifying characteristic in the gatt and data
 * fields, which answerUntil, lastWritten and the tests then read. answerUntil polls the last frame
 * the app wrote, builds answers with replies and track from the FILES table, and pushes each
 * answer through the app's own characteristic-changed callback. The static trackFile, lost and
 * resent fields carry the track-transfer state from one replies call to the next, so that one lost
 * package is resent and counted.
 */
package com.obrinor.gps.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.model.RecordDetailPoint;
import com.obrinor.gps.view.EzonConnectActivity;
import com.obrinor.gps.view.PeripheralSyncActivity;
import com.obrinor.gps.view.home.HomeActivity;
import com.zalvelio.sportwatch.ble.AsistActivity;
import com.zalvelio.sportwatch.ble.callback.BleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The sport watch on Robolectric's LE shadows: found, connected, its runs synced and imported. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClock.class)
public class SportWatchTest {

    /**
     * Set by offerDataChannel to the newest connection the app opened to the watch; tests read the
     * app's writes and the connection's closed state through its shadow.
     */
    BluetoothGatt gatt;
    /**
     * The notifying characteristic whose value answerUntil overwrites before each simulated change
     * notification.
     */
    BluetoothGattCharacteristic data;

    /** Finds the watch by its advertised name and connects; gives the sync screen's start. */
    Intent connectWatch() throws Exception {
        TestSupport.signIn("watch1@mail.example", "secret1");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Home, sport tab, device picker, the watch's row.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.common_title_left).performClick();
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("ConnectBluetoothDevice") != null);
        ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ConnectBluetoothDevice"))
                .getDialog().findViewById(R.id.device_ezon_watch).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(EzonConnectActivity.class.getName(), open.getComponent().getClassName());
        EzonConnectActivity screen = Robolectric.buildActivity(EzonConnectActivity.class, open).setup().get();
        // The scan callback exists only once the connect screen has started scanning; without this
        // wait, getSingleLeScanCallback below would have nothing to call.
        TestSupport.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());

        // A name with characters after the G1_ prefix is listed straight from the scan, with no
        // GATT traffic, unlike the bare G1_ in watchWithABareNameIsAskedItsModelBeforeItIsListed;
        // the empty scan record carries no advertising data.
        BluetoothDevice watch = adapter.getRemoteDevice("D0:11:22:33:44:66");
        shadowOf(watch).setName("G1_A1B2C3");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(watch, -60, new byte[0]);
        ListView list = screen.findViewById(R.id.blt_device);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

        // Tapping the row makes the app open a GATT connection; the wait matters because
        // offerDataChannel takes that connection from the device's shadow.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestSupport.waitFor(() -> !shadowOf(watch).getBluetoothGatts().isEmpty());
        offerDataChannel(watch);

        // The sync screen is started asynchronously after the simulated connection, so the test
        // waits for the start instead of reading it at once.
        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent sync = shadowOf(screen).getNextStartedActivity();
        assertEquals(PeripheralSyncActivity.class.getName(), sync.getComponent().getClassName());
        return sync;
    }

    /**
     * The watch's data service: a characteristic it is written to and one it notifies on (apart,
     * so that the watch's replies never overwrite a frame the app is writing).
     */
    void offerDataChannel(BluetoothDevice watch) {
        // Takes the last connection in the list, the newest one, in case the app has opened more
        // than one for this device.
        gatt = shadowOf(watch).getBluetoothGatts().get(shadowOf(watch).getBluetoothGatts().size() - 1);
        // The service and both characteristics get random UUIDs; only the descriptor has the
        // fixed, standard Client Characteristic Configuration UUID, which a client writes to turn
        // on notifications.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        data = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        data.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        // The service is registered before the connected state is simulated, so that it is in
        // place when the app discovers services.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(watch).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    @Test
    public void watchWithABareNameIsAskedItsModelBeforeItIsListed() throws Exception {
        TestSupport.signIn("watch1@mail.example", "secret1");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        EzonConnectActivity screen = Robolectric.buildActivity(EzonConnectActivity.class).setup().get();
        TestSupport.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        BluetoothDevice watch = adapter.getRemoteDevice("D0:11:22:33:44:77");
        // The bare prefix carries no model, so the row appears only after the app has connected on
        // its own and read the model.
        shadowOf(watch).setName("G1_");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(watch, -60, new byte[0]);
        // The app connects on its own and asks the model, then the mode.
        TestSupport.waitFor(() -> !shadowOf(watch).getBluetoothGatts().isEmpty());
        offerDataChannel(watch);
        ListView list = screen.findViewById(R.id.blt_device);
        // The list fills only while answerUntil answers; the listed type G3 comes from the TYPEG3
        // reply to the 0x06 model request, not from the advertised name.
        answerUntil(gatt, data, () -> list.getAdapter().getCount() == 1);
        assertEquals("G3", ((BleDevice) list.getAdapter().getItem(0)).getType());
    }

    @Test
    public void noWatchInRangeSaysWhatToDoAndSearchesAgain() throws Exception {
        TestSupport.signIn("watch2@mail.example", "secret2");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        EzonConnectActivity screen = Robolectric.buildActivity(EzonConnectActivity.class).setup().get();
        TestSupport.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // Four rounds of 20 s go by with no watch advertising.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(81));
        TextView none = screen.findViewById(R.id.ezon_no_device);
        TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertTrue(none.getText().toString().startsWith("没有找到手表"));
        TextView again = screen.findViewById(R.id.ezon_bluetooth_scan);
        assertEquals("重新搜索", again.getText().toString());
        // The new search hides the message at once, checked here without idling the looper.
        again.performClick();
        assertEquals(View.INVISIBLE, none.getVisibility());
    }

    @Test
    public void twoRunsSyncedFromWatchWithTheirPoints() throws Exception {
        Intent sync = connectWatch();
        assertEquals("已连接Ezon G1", ShadowToast.getTextOfLatestToast());
        // The sync screen reads the watch's summaries, then imports both runs with their tracks.
        ActivityController<PeripheralSyncActivity> controller = Robolectric.buildActivity(PeripheralSyncActivity.class, sync).setup();
        PeripheralSyncActivity syncScreen = controller.get();
        ListView records = syncScreen.findViewById(R.id.external_record_list);
        // answerUntil answers the clock, model, mode, file list and summary requests in whatever
        // order the app writes them, and stops as soon as summariesRead holds.
        answerUntil(gatt, data, () -> summariesRead(records));
        // The first run's sport type is changed before the import (a cancel first changes nothing).
        records.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.sift_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        records.performItemClick(null, 0, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.sift_item)).performItemClick(null, 2, 2);
        // The row's start time identifies this run after import, because the saved list comes back
        // in a different order from the rows.
        long changed = ((RecordDetailModel) records.getAdapter().getItem(0)).getStartTime();
        syncScreen.findViewById(R.id.title_import).performClick();
        String user = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getString("uName", "");
        answerUntil(gatt, data, syncScreen::isFinishing);   // each record is saved before its points
        List<RecordDetailModel> saved = RecordDetailDao.queryValidRecords(syncScreen, user);
        // Index 1 is the first FILES entry: 12 units of 100 m give 1200 m, and it has 10 points;
        // index 0 is the second entry with 8 points, so the query lists the later-dated run first.
        assertEquals(2, saved.size());
        assertEquals(1200f, saved.get(1).getDistance(), 0.01f);
        // The lost package was asked for again, so every point of the first run is whole.
        assertEquals(1, resent);
        List<RecordDetailPoint> first = RecordDetailDao.queryById(syncScreen, saved.get(1).getId(), true).getRecordPointList();
        assertEquals(10, first.size());
        // A point every 10 s from the start.
        assertEquals(Arrays.asList(0L, 10L, 20L, 30L, 40L, 50L, 60L, 70L, 80L, 90L),
                first.stream().map(RecordDetailPoint::getTime).sorted().collect(Collectors.toList()));
        // Checks that every stored point received its coordinates, including points 4 and 5, whose
        // bytes sit partly in the dropped package.
        assertTrue(first.stream().allMatch(p -> p.getLatitude() > 31));
        assertEquals(8, RecordDetailDao.queryById(syncScreen, saved.get(0).getId(), true).getRecordPointList().size());
        assertEquals(2, saved.stream().filter(r -> r.getStartTime() == changed).findFirst().get().getSportType());
        // Leaving the sync screen lets the watch go.
        assertFalse(shadowOf(gatt).isClosed());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(gatt).isClosed());
    }

    /** A phone whose language writes decimals with a comma still reads the tracks' coordinates. */
    @Test
    public void runsSyncedUnderACommaLocaleKeepTheirTracks() throws Exception {
        Locale before = Locale.getDefault();
        // The German locale formats decimals with a comma; the previous default is restored in
        // finally so later tests do not inherit it.
        Locale.setDefault(Locale.GERMANY);
        try {
            PeripheralSyncActivity syncScreen = Robolectric.buildActivity(PeripheralSyncActivity.class, connectWatch()).setup().get();
            ListView records = syncScreen.findViewById(R.id.external_record_list);
            answerUntil(gatt, data, () -> summariesRead(records));
            syncScreen.findViewById(R.id.title_import).performClick();
            String user = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getString("uName", "");
            answerUntil(gatt, data, syncScreen::isFinishing);   // each record is saved before its points
            List<RecordDetailModel> saved = RecordDetailDao.queryValidRecords(syncScreen, user);
            assertEquals(2, saved.size());
            RecordDetailModel first = saved.get(1);
            List<RecordDetailPoint> points = RecordDetailDao.queryById(syncScreen, first.getId(), true).getRecordPointList();
            assertEquals(10, points.size());
            assertTrue(points.stream().allMatch(p -> p.getLatitude() > 31));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void watchDroppingMidSyncEndsTheSync() throws Exception {
        PeripheralSyncActivity syncScreen = Robolectric.buildActivity(PeripheralSyncActivity.class, connectWatch()).setup().get();
        // The watch answers up to its file list, then the link drops before the first summary.
        answerUntil(gatt, data, () -> lastWritten(0x07));
        // The drop is simulated on the device of the stored connection, the one the app is using.
        shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // status posts wait 50 ms
            return syncScreen.isFinishing();
        });
        assertEquals("连接已断开，请重新连接同步", ShadowToast.getTextOfLatestToast());
        String user = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getString("uName", "");
        // Nothing is saved, because the link dropped before any summary or track arrived.
        assertEquals(0, RecordDetailDao.queryValidRecords(syncScreen, user).size());
    }

    @Test
    public void bluetoothOffIsTurnedOnBeforeTheWatchSearch() throws Exception {
        TestSupport.signIn("watch1@mail.example", "secret1");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(false);
        // With the adapter off, the connect screen's first start goes to the helper screen, read
        // here from the application's record of started activities.
        Robolectric.buildActivity(EzonConnectActivity.class).setup();
        // The app asks through its helper screen; the user agrees and the search starts.
        Intent helper = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AsistActivity.class.getName(), helper.getComponent().getClassName());
        AsistActivity ask = Robolectric.buildActivity(AsistActivity.class, helper).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(ask).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // The adapter is enabled before the OK result is delivered, as a user's consent would
        // leave it, so the search that follows can register its scan callback.
        shadowOf(adapter).setEnabled(true);
        shadowOf(ask).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(ask.isFinishing());
        TestSupport.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
    }

    /** Both summaries are listed and the sync has ended: its progress gave way to the closing toast, as before a user can tap import. */
    static boolean summariesRead(ListView records) {
        return records.getAdapter().getCount() == 2
                && "统计数据已同步，点击每条数据可设置运动类型（只对当前有效）".equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * True when the app's latest write is a C command with the given code; false before any write,
     * when the shadow has no bytes.
     */
    boolean lastWritten(int command) {
        byte[] frame = shadowOf(gatt).getLatestWrittenBytes();
        return frame != null && frame[0] == 'C' && frame[1] == command;
    }

    /** Two runs on the watch: file name (date, id), 100 m units, points of 10 s each. */
    static final int[][] FILES = {{26, 12, 10, 7, 30, 1, 12, 10}, {26, 12, 11, 7, 30, 2, 8, 8}};

    /** The watch: answers each frame the app writes, until the condition holds. */
    static void answerUntil(BluetoothGatt gatt, BluetoothGattCharacteristic data, BooleanSupplier done) throws Exception {
        // last holds a copy of the frame already answered, so each new write is answered once; a
        // write equal to the previous one counts as already answered.
        byte[] last = null;
        // A wall-clock limit of 30 s, matching the loop's real-time sleeps rather than the
        // looper's clock.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("watch sync did not finish");
            }
            // Only the latest write is visible, so if the app writes two frames between polls,
            // only the second gets an answer.
            byte[] frame = shadowOf(gatt).getLatestWrittenBytes();
            if (frame != null && !Arrays.equals(frame, last)) {
                last = frame.clone();
                // Replies go out in list order through the app's own GATT callback as
                // notifications on data, each one overwriting the characteristic's value first.
                for (byte[] reply : replies(last)) {
                    data.setValue(reply);
                    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
                }
            }
            // Idling the main looper runs what the replies posted; the 20 ms sleep gives other
            // threads time before the next poll.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Builds the watch's answer to one written frame: f[0] is 'T' or 'C', and for C frames f[1] is
     * the command code; an unknown frame gets an empty list, so nothing is notified.
     */
    static List<byte[]> replies(byte[] f) {
        List<byte[]> out = new ArrayList<>();
        if (f[0] == 'T') {                                   // clock set
            out.add("TIMEOK".getBytes());
        } else if (f[0] == 'C' && f[1] == 0x06) {            // model
            out.add("TYPEG3".getBytes());
        } else if (f[0] == 'C' && f[1] == 0x05) {            // mode: GPS off, short summaries
            out.add(new byte[]{'C', 0x05, 0, 0});
        } else if (f[0] == 'C' && f[1] == 0x01) {            // file list
            // The 20-byte list holds FILE, a count of 2, then one 7-byte slot per file at 5 + 7i
            // with five date bytes and the id, leaving the slot's last byte 0; file 0 fills
            // r[5..11] with its id in r[10], file 1 fills r[12..18] with its id in r[17].
            byte[] r = new byte[20];
            System.arraycopy("FILE".getBytes(), 0, r, 0, 4);
            r[4] = 2;
            for (int i = 0; i < 2; i++) {
                for (int j = 0; j < 5; j++) {
                    r[5 + i * 7 + j] = (byte) FILES[i][j];
                }
                r[5 + i * 7 + 5] = (byte) FILES[i][5];
            }
            out.add(r);
        } else if (f[0] == 'C' && (f[1] == 0x07 || f[1] == 0x02)) {
            // The request carries the 7-byte file name from f[2], so f[7] is its id: id 1 selects
            // FILES[0] (1200 m, 10 points) and id 2 selects FILES[1] (800 m, 8 points).
            int[] file = FILES[f[2 + 5] - 1];
            if (f[1] == 0x07) {                              // summary: distance, height, points
                // Distance in 100 m units and the point count come from file[6] and file[7], each
                // sent as a low byte with a zero high byte.
                out.add(new byte[]{'C', 0x07, (byte) file[6], 0, (byte) 0xf4, 1, 0, 0, (byte) file[7], 0});
            } else {                                         // track; the first one loses package 3 once
                // Kept so that a later 0x03 request rebuilds the same track.
                trackFile = f[2 + 5] - 1;
                out.addAll(track(file));
                // lost limits the drop to the first time the first file's track is asked for;
                // removing index 3 leaves the app with packages 0, 1, 2 and 4 onward.
                if (trackFile == 0 && !lost) {
                    lost = true;
                    out.remove(3);
                }
            }
        } else if (f[0] == 'C' && f[1] == 0x03) {            // packages asked for again by number
            resent++;
            List<byte[]> all = track(FILES[trackFile]);
            // Package numbers come in 16-bit little-endian pairs from f[2] to f[19]. The test
            // groups as (n > 0 && n < size) || i == 2, so the first slot is always answered, even
            // for package 0, while later zero slots are skipped; {C, 0x03, 3, 0, 0, ...} gives n =
            // 3 at i = 2 and sends only package 3.
            for (int i = 2; i < 20; i += 2) {
                int n = (f[i] & 0xff) | (f[i + 1] & 0xff) << 8;
                if (n > 0 && n < all.size() || i == 2) {
                    out.add(all.get(n));
                }
            }
        } else if (f[0] == 'C' && f[1] == (byte) 0xFE) {     // end of transfer
            out.add(new byte[]{'C', (byte) 0xFE, 'O', 'K'});
        }
        return out;
    }

    static int trackFile;
    static boolean lost;
    static int resent;

    /** A track: 12-byte points in 17-byte packages. */
    static List<byte[]> track(int[] file) {
        List<byte[]> out = new ArrayList<>();
        // Point bytes are padded with zeros to a whole number of 17-byte packages: 10 points take
        // 120 bytes, and (120 + 16) / 17 = 8 packages, 136 bytes; 8 points take 96 bytes, 6
        // packages, 102 bytes.
        byte[] points = new byte[(file[7] * 12 + 16) / 17 * 17];
        for (int i = 0; i < file[7]; i++) {
            // Each point is the same 12-byte template except its third byte, 10 + 3i.
            byte[] p = {31, 12, (byte) (10 + i * 3), 0, 'N', 121, 24, 20, 0, 'E', 10, 0};
            System.arraycopy(p, 0, points, i * 12, 12);
        }
        for (int n = 0; n < points.length / 17; n++) {
            // Each 20-byte package is 'P', its number, an unset byte, then 17 point bytes. Points
            // cross package edges: package 3 holds bytes 51 to 67, cutting into point 4 (bytes 48
            // to 59) and point 5 (bytes 60 to 71).
            byte[] r = new byte[20];
            r[0] = 'P';
            r[1] = (byte) n;
            System.arraycopy(points, n * 17, r, 3, 17);
            out.add(r);
        }
        return out;
    }
}
