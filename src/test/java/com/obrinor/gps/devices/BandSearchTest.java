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
import android.widget.ListView;

import com.obrinor.bluetooth.api2.BltManager;
import com.obrinor.bluetooth.api2.BltService;
import com.obrinor.bluetooth.api2.BluetoothConnection;
import com.obrinor.gps.R;
import com.obrinor.gps.TestSupport;
import com.obrinor.gps.view.ConnectExternalActivity;

import org.junit.Test;
import static org.junit.Assert.assertEquals;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A band over classic Bluetooth on the external-device screen: found, connected, identified. */
@RunWith(RobolectricTestRunner.class)
public class BandSearchTest {


    @Test
    public void bandFoundConnectedAndAnswersAsWatch() throws Exception {
        TestSupport.signIn("band1@mail.example", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        ConnectExternalActivity screen = Robolectric.buildActivity(ConnectExternalActivity.class,
                new Intent(app, ConnectExternalActivity.class).putExtra("bound_type", 0)).setup().get();
        // The system creates the service when the screen binds, and hands its binder over.
        TestSupport.waitFor(() -> !shadowOf(app).getBoundServiceConnections().isEmpty());
        BltService service = Robolectric.buildService(BltService.class).create().get();
        shadowOf(app).getBoundServiceConnections().get(0)
                .onServiceConnected(new ComponentName(app, BltService.class), service.onBind(null));
        TestSupport.waitFor(() -> adapter.isDiscovering());
        BluetoothDevice band = adapter.getRemoteDevice("00:22:33:44:55:66");
        shadowOf(band).setName("Band B1");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, band));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ListView list = screen.findViewById(R.id.bt_search_show_bluetooth_listview);
        TestSupport.waitFor(() -> list.getCount() == 1);

        // Connected, the app asks what the device is; the band answers that it is a watch.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        BltService.LocalBinder binder = (BltService.LocalBinder) service.onBind(null);
        TestSupport.waitFor(() -> binder.isConnected());
        Field client = BltManager.class.getDeclaredField("client");
        client.setAccessible(true);
        Field socket = BluetoothConnection.class.getDeclaredField("socket");
        socket.setAccessible(true);
        BluetoothSocket link = (BluetoothSocket) socket.get(client.get(binder.getManager()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        byte[] asked = new byte[64];
        int n = shadowOf(link).getOutputStreamSink().read(asked);
        assertEquals("{\"type\":8,\"reqType\":16,\"respType\":0}---Split---", new String(asked, 0, n));
        shadowOf(link).getInputStreamFeeder().write(("{\"type\":16,\"respType\":16,\"body\":"
                + "\"{\\\"deviceType\\\":259,\\\"deviceBrand\\\":\\\"B\\\",\\\"deviceModel\\\":\\\"B1\\\"}\"}---Split---").getBytes());
        shadowOf(link).getInputStreamFeeder().flush();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("tag_sync_watch") != null);
    }
}
