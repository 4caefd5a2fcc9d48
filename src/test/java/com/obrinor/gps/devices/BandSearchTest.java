package com.obrinor.gps.devices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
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

    static Object getStatic() throws Exception { java.lang.reflect.Field f = com.obrinor.bluetooth.api2.BltManager.class.getDeclaredField("callback"); f.setAccessible(true); return f.get(null); }

    @Test
    public void bandFoundListed() throws Exception {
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
        TestSupport.waitFor(() -> true);
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) System.out.println("RCV " + w.getBroadcastReceiver() + " " + w.getContext());
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) System.out.println("FRG " + f + " det=" + f.isDetached() + " view=" + f.getView() + " cnt=" + (f.getView() == null ? -1 : ((ListView) f.getView().findViewById(R.id.bt_search_show_bluetooth_listview)).getCount()));
        System.out.println("DBG count=" + ((ListView) screen.findViewById(R.id.bt_search_show_bluetooth_listview)).getCount() + " bltmanager.cb=" + getStatic());
        TestSupport.waitFor(() -> ((ListView) screen.findViewById(R.id.bt_search_show_bluetooth_listview)).getCount() == 1);
    }
}
