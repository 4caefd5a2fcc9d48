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
import android.widget.ListView;

import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.EzonConnectActivity;
import com.obrinor.gps.view.PeripheralSyncActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** The sport watch on Robolectric's LE shadows: found by its advertised name and connected. */
@RunWith(RobolectricTestRunner.class)
public class SportWatchTest {

    @Test
    public void watchFoundConnectedAndSyncScreenOpened() throws Exception {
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
        BluetoothGatt gatt = shadowOf(watch).getBluetoothGatts().get(0);
        // The watch's data service: one characteristic it is written to and notifies on.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(UUID.randomUUID(),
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
    }
}
