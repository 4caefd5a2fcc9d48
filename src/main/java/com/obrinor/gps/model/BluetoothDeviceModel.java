/*
 * Wraps a scanned BluetoothDevice and copies its address and name into fields, so readers get them
 * from this model and not from the device. Each setter changes only one part, so after a setter
 * the copies may no longer match the wrapped device.
 */
package com.obrinor.gps.model;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device found by a scan, shown in the device lists.
 */
public class BluetoothDeviceModel {
    private BluetoothDevice bluetoothDevice;
    private String address;
    private String deviceName;

    public BluetoothDeviceModel() {
    }

    /**
     * device must be non-null, because getAddress and getName are called on it at once.
     */
    public BluetoothDeviceModel(BluetoothDevice device) {
        bluetoothDevice = device;
        address = device.getAddress();
        deviceName = device.getName();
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
