/*
 * Wraps a GATT service for parceling. writeToParcel writes the UUID, the service type and the
 * characteristic count, then each characteristic inline through BleCharacteristicProfile. The
 * Parcel constructor reads the count and then rebuilds that many characteristics from the same
 * stream, adding each one to a new service.
 */
package com.obrinor.bluetooth.api4;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Parcel;
import android.os.Parcelable;

import com.obrinor.bluetooth.api4.util.ParcelUuidUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BleServiceProfile implements Parcelable {

	public static final Parcelable.Creator<BleServiceProfile> CREATOR = new BleServiceProfileCreator();

	public BluetoothGattService service;

	public BleServiceProfile(BluetoothGattService service) {
		this.service = service;
	}

	public BleServiceProfile(Parcel in) {
		UUID uuid = ParcelUuidUtil.readUuid(in);
		int type = in.readInt();
		// The count says how many characteristic records follow; for example, 2 means two blocks
		// of UUID, properties, permissions and value.
		int charCount = in.readInt();
		this.service = new BluetoothGattService(uuid, type);

		for (int i = 0; i < charCount; i++) {
			BleCharacteristicProfile d = new BleCharacteristicProfile(in);
			// Only the inner characteristic is kept; the temporary wrapper is discarded.
			service.addCharacteristic(d.characteristic);
		}
	}

	/**
	 * The services held by a list of profiles, such as the one a services broadcast carries.
	 */
	public static List<BluetoothGattService> toGattServices(ArrayList<BleServiceProfile> profiles) {
		// Keeps the order of the input; an empty list gives an empty result.
		List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
		for (BleServiceProfile profile : profiles) {
			services.add(profile.service);
		}
		return services;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUuidUtil.writeUuid(service.getUuid(), dest);
		dest.writeInt(service.getType());
		// The count is written before the records so that the Parcel constructor knows how many to
		// read.
		dest.writeInt(service.getCharacteristics().size());
		for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
			BleCharacteristicProfile cp = new BleCharacteristicProfile(c);
			cp.writeToParcel(dest, flags);
		}
	}

}
