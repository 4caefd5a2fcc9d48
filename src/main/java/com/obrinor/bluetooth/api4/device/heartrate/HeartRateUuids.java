package com.obrinor.bluetooth.api4.device.heartrate;

/**
 * The Bluetooth SIG assigned numbers of the Heart Rate profile.
 */
public class HeartRateUuids {

	public static final String HEART_RATE_SERVICE = "0000180d-0000-1000-8000-00805f9b34fb";

	public static final String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";

	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
