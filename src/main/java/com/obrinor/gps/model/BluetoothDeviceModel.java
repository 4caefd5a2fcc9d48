package com.obrinor.gps.model;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device as the search lists show it: the system device with its address and name.
 */
public class BluetoothDeviceModel {

    private BluetoothDevice bluetoothDevice;
    private String address;
    private String deviceName;

    public BluetoothDeviceModel() {
    }

    public BluetoothDeviceModel(BluetoothDevice device) {
        setBluetoothDevice(device);
        if (device != null) {
            address = device.getAddress();
            deviceName = device.getName();
        }
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
