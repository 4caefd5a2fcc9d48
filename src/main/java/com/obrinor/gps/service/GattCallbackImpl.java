/*
 * Receives Bluetooth LE GATT events for BluetoothLeService and turns them into broadcasts and
 * service state. A connection change is broadcast with the new state and device. On connect, the
 * state is set to 2 and service discovery starts. The discovery callback finds the heart rate
 * characteristic, then reads it, subscribes to it, or both. Read results and notified changes go
 * out under the same data-available action, so listeners get a single stream of values.
 */
package com.obrinor.gps.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;

class GattCallbackImpl extends BluetoothGattCallback {

    final BluetoothLeService service;

    GattCallbackImpl(BluetoothLeService service) {
        this.service = service;
    }

    /*
     * BLE 设备连接状态变化
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        // The gatt handle is stored first, so that later calls made through the service, such as
        // discoverServices below, act on this connection.
        service.bluetoothGatt = gatt;
        Intent intent = new Intent();
        intent.setAction("com.obrinor.gps.ACTION_STATE_CHANGED");
        intent.putExtra("com.obrinor.gps.EXTRA_STATE", newState);
        intent.putExtra("com.obrinor.gps.EXTRA_DATA", gatt.getDevice());
        service.sendBroadcastIntent(intent);
        // State codes set here are 2 after connecting and 0 after disconnecting. Other
        // transitional states only produce the broadcast.
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            service.setConnectionState(2);
            // 连接成功之后,查找 BLE 设备下面的服务
            service.bluetoothGatt.discoverServices();
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            service.setConnectionState(0);
        }
    }

	/*
     * BLE 设备下面的服务已查找完成
	 */

    private BluetoothGattCharacteristic notifyCharacteristic;

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.bluetoothGatt = gatt;
            BluetoothGattService gattService = service.bluetoothGatt.getService(BluetoothLeService.HEART_RATE_MEASUREMENT_UUID);
            if (gattService != null) {
                BluetoothGattCharacteristic bluetoothGattCharacteristic = gattService.getCharacteristic(BluetoothLeService.HEART_RATE_SERVICE_UUID);
                if (bluetoothGattCharacteristic != null) {
                    final int charaProp = bluetoothGattCharacteristic.getProperties();
                    // 类型为read ，读取数据
                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                        // Notifications left on from an earlier discovery are switched off before
                        // the read, so at most one characteristic stays subscribed.
                        if (notifyCharacteristic != null) {
                            service.setCharacteristicNotification(notifyCharacteristic, false);
                            notifyCharacteristic = null;
                        }
                        service.readCharacteristic(bluetoothGattCharacteristic);
                    }

                    // A characteristic can support both read and notify. In that case it is read
                    // once, subscribed as well, and remembered as the notify characteristic.
                    if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                        notifyCharacteristic = bluetoothGattCharacteristic;
                        service.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                    }
                    // After this flag is cleared, later scan results are broadcast as discoveries
                    // instead of starting a reconnect.
                    service.reconnectPending = false;// 重置重连标识
                }
            }
            // 广播结果
            service.broadcastAction("com.obrinor.gps.ACTION_SERVICES_DISCOVERED");
        } else {
            final Intent intent = new Intent();
            intent.putExtra("com.obrinor.gps.EXTRA_DATA", "BLE Service is failed to gain.");
            service.broadcastAction("com.obrinor.gps.ACTION_ERROR");
        }
    }


	/*
     * Callback invoked when the result of a characteristic read operation has
	 * become available
	 */

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // A failed read is dropped without any broadcast.
            service.broadcastCharacteristicData("com.obrinor.gps.ACTION_DATA_AVAILABLE", characteristic);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Notified values use the same action as read results, so receivers handle both the same
        // way.
        service.broadcastCharacteristicData("com.obrinor.gps.ACTION_DATA_AVAILABLE", characteristic);
    }
}
