package com.obrinor.gps.devices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.obrinor.bluetooth.api2.BltService;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.ConnectExternalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A band found over classic Bluetooth on the external-device screen. */
@RunWith(RobolectricTestRunner.class)
public class BandSearchTest {

    @Test
    public void bandFoundListed() throws Exception {
        TestSupport.signIn("band1@mail.example", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BltService service = Robolectric.buildService(BltService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BltService.class), service.onBind(null));
        ConnectExternalActivity screen = Robolectric.buildActivity(ConnectExternalActivity.class,
                new Intent(app, ConnectExternalActivity.class).putExtra("bound_type", 0)).setup().get();
        TestSupport.waitFor(() -> adapter.isDiscovering());
        BluetoothDevice band = adapter.getRemoteDevice("00:22:33:44:55:66");
        shadowOf(band).setName("Band B1");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, band));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        TestSupport.waitFor(() -> ((ListView) screen.findViewById(R.id.bt_search_show_bluetooth_listview)).getCount() == 1);
    }
}
