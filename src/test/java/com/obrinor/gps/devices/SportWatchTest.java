package com.obrinor.gps.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.data.store.RecordDetailDao;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.view.EzonConnectActivity;
import com.obrinor.gps.view.PeripheralSyncActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The sport watch on Robolectric's LE shadows: found, connected, its runs synced and imported. */
@RunWith(RobolectricTestRunner.class)
public class SportWatchTest {

    BluetoothGatt gatt;
    BluetoothGattCharacteristic data;

    /** Finds the watch by its advertised name and connects; gives the sync screen's start. */
    Intent connectWatch() throws Exception {
        TestSupport.signIn("watch1@mail.example", "secret1");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        EzonConnectActivity screen = Robolectric.buildActivity(EzonConnectActivity.class).setup().get();
        TestSupport.waitFor(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());

        BluetoothDevice watch = adapter.getRemoteDevice("D0:11:22:33:44:66");
        shadowOf(watch).setName("G1_A1B2C3");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(watch, -60, new byte[0]);
        ListView list = screen.findViewById(R.id.blt_device);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestSupport.waitFor(() -> !shadowOf(watch).getBluetoothGatts().isEmpty());
        gatt = shadowOf(watch).getBluetoothGatts().get(0);
        // The watch's data service: one characteristic it is written to and notifies on.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        data.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(watch).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

        TestSupport.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent sync = shadowOf(screen).getNextStartedActivity();
        assertEquals(PeripheralSyncActivity.class.getName(), sync.getComponent().getClassName());
        return sync;
    }

    @Test
    public void twoRunsSyncedFromWatchWithTheirPoints() throws Exception {
        Intent sync = connectWatch();
        // The sync screen reads the watch's summaries, then imports both runs with their tracks.
        PeripheralSyncActivity syncScreen = Robolectric.buildActivity(PeripheralSyncActivity.class, sync).setup().get();
        ListView records = syncScreen.findViewById(R.id.external_record_list);
        answerUntil(gatt, data, () -> records.getAdapter().getCount() == 2);
        syncScreen.findViewById(R.id.title_import).performClick();
        String user = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getString("uName", "");
        answerUntil(gatt, data, () -> RecordDetailDao.queryValidRecords(syncScreen, user).size() == 2);
        List<RecordDetailModel> saved = RecordDetailDao.queryValidRecords(syncScreen, user);
        assertEquals(1200f, saved.get(1).getDistance(), 0.01f);
        assertEquals(10, RecordDetailDao.queryById(syncScreen, saved.get(1).getId(), true).getRecordPointList().size());
        assertEquals(8, RecordDetailDao.queryById(syncScreen, saved.get(0).getId(), true).getRecordPointList().size());
    }

    @Test
    public void watchDroppingMidSyncEndsTheSync() throws Exception {
        PeripheralSyncActivity syncScreen = Robolectric.buildActivity(PeripheralSyncActivity.class, connectWatch()).setup().get();
        // The watch answers up to its file list, then the link drops before the first summary.
        answerUntil(gatt, data, () -> lastWritten(0x07));
        shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        TestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // status posts wait 50 ms
            return syncScreen.isFinishing();
        });
        assertEquals("连接已断开，请重新连接同步", ShadowToast.getTextOfLatestToast());
        String user = RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0).getString("uName", "");
        assertEquals(0, RecordDetailDao.queryValidRecords(syncScreen, user).size());
    }

    boolean lastWritten(int command) {
        byte[] frame = shadowOf(gatt).getLatestWrittenBytes();
        return frame != null && frame[0] == 'C' && frame[1] == command;
    }

    /** Two runs on the watch: file name (date, id), 100 m units, points of 10 s each. */
    static final int[][] FILES = {{26, 12, 10, 7, 30, 1, 12, 10}, {26, 12, 11, 7, 30, 2, 8, 8}};

    /** The watch: answers each frame the app writes, until the condition holds. */
    static void answerUntil(BluetoothGatt gatt, BluetoothGattCharacteristic data, BooleanSupplier done) throws Exception {
        byte[] last = null;
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("watch sync did not finish");
            }
            byte[] frame = shadowOf(gatt).getLatestWrittenBytes();
            if (frame != null && !Arrays.equals(frame, last)) {
                last = frame.clone();
                for (byte[] reply : replies(last)) {
                    data.setValue(reply);
                    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static List<byte[]> replies(byte[] f) {
        List<byte[]> out = new ArrayList<>();
        if (f[0] == 'T') {                                   // clock set
            out.add("TIMEOK".getBytes());
        } else if (f[0] == 'C' && f[1] == 0x05) {            // mode: GPS off, short summaries
            out.add(new byte[]{'C', 0x05, 0, 0});
        } else if (f[0] == 'C' && f[1] == 0x01) {            // file list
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
            int[] file = FILES[f[2 + 5] - 1];
            if (f[1] == 0x07) {                              // summary: distance, height, points
                out.add(new byte[]{'C', 0x07, (byte) file[6], 0, (byte) 0xf4, 1, 0, 0, (byte) file[7], 0});
            } else {                                         // track: 12-byte points in 17-byte packages
                byte[] points = new byte[(file[7] * 12 + 16) / 17 * 17];
                for (int i = 0; i < file[7]; i++) {
                    byte[] p = {31, 12, (byte) (10 + i * 3), 0, 'N', 121, 24, 20, 0, 'E', 10, 0};
                    System.arraycopy(p, 0, points, i * 12, 12);
                }
                for (int n = 0; n < points.length / 17; n++) {
                    byte[] r = new byte[20];
                    r[0] = 'P';
                    r[1] = (byte) n;
                    System.arraycopy(points, n * 17, r, 3, 17);
                    out.add(r);
                }
            }
        } else if (f[0] == 'C' && f[1] == (byte) 0xFE) {     // end of transfer
            out.add(new byte[]{'C', (byte) 0xFE, 'O', 'K'});
        }
        return out;
    }
}
