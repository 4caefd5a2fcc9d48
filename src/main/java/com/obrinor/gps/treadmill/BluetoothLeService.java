/*
 * Bound service that owns a BluetoothGatt handle and passes GATT events to a GattCallbackHandler
 * built with this service. Those events are republished as broadcasts through broadcastAction and
 * broadcastCharacteristic. For characteristics other than serviceUuid, broadcastCharacteristic
 * attaches the raw bytes as text plus a hex dump. Unbinding closes the GATT handle and clears it.
 */
package com.obrinor.gps.treadmill;

import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.util.UUID;

@TargetApi(18)
public class BluetoothLeService extends Service {

	public static final UUID serviceUuid = UUID.fromString(GattAttributes.MEASUREMENT_UUID);
	private BluetoothGatt gatt;
	int connectionState = 0;
	private final BluetoothGattCallback gattCallback = new GattCallbackHandler(this);
	
	final void broadcastAction(final String action) {
		sendBroadcast(new Intent(action));
	}

	/**
	 * The intent is sent with the given action whichever branch runs. Only the non-measurement
	 * branch adds an extra, and only when it has at least one byte.
	 */
	final void broadcastCharacteristic(final String action, final BluetoothGattCharacteristic characteristic) {

        final Intent intent = new Intent(action);
        
        if (serviceUuid.equals(characteristic.getUuid())) {
            // property bit 0 selects a 16-bit or an 8-bit value
            int flag = characteristic.getProperties();
            int format;
            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
            }

            characteristic.getIntValue(format, 1).intValue();
        } else {
            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                // Each byte is written as two uppercase hex digits and a space, so the bytes 0x0A
                // and 0xFF give "0A FF ".
                final StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte byteChar : data) {
                	stringBuilder.append(String.format("%02X ", byteChar));
                }
                
                // The extra holds the bytes decoded with the platform default charset, then a
                // newline, then the hex dump.
                intent.putExtra("com.obrinor.gps.treadmill.EXTRA_DATA", new String(data) + "\n" + stringBuilder.toString());
            }
        }        

        sendBroadcast(intent);
    }
	
	/**
	 * Setting gatt to null makes a second close call harmless.
	 */
	public void close() {
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
    }
	
	private final IBinder binder = new LocalBinder();
	
	/**
	 * The binder declares no methods of its own, so binding gives clients only a connection to the
	 * service.
	 */
	public class LocalBinder extends Binder{}

	@Override
	public IBinder onBind(Intent intent) {
		return this.binder;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}
}
