/*
 * Parcelable snapshot of a device: its address, a connection state supplied by the caller, and one
 * BleServiceProfile for each service the GATT client reports. It parcels the address, the state
 * and then the service list, and rebuilds the list through BleServiceProfile.CREATOR.
 */
package com.obrinor.bluetooth.api4;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class BleDeviceProfile implements Parcelable {

	public static final Parcelable.Creator<BleDeviceProfile> CREATOR = new BleDeviceProfileCreator();


	/**
	 * The state is stored as given; getServices lists only services already discovered, so the
	 * list is empty if discovery has not yet finished.
	 */
	public BleDeviceProfile(BluetoothDevice dev, BluetoothGatt gatt, int state) {

		this.address = dev.getAddress();
		this.connectionState = state;
		this.services = new ArrayList<BleServiceProfile>();
		for (BluetoothGattService s : gatt.getServices()) {
			BleServiceProfile p = new BleServiceProfile(s);
			services.add(p);
		}
	}

    @Override
    public int describeContents() {
          return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
          dest.writeString(address);
          dest.writeInt(connectionState);
          dest.writeTypedList(services);
    }
    
    public BleDeviceProfile(Parcel in){
          this.address = in.readString();
          this.connectionState = in.readInt();
          this.services = new ArrayList<BleServiceProfile>();
          in.readTypedList(services, BleServiceProfile.CREATOR);
    }
    

    @Override
    public String toString(){
          // One line per item: for example, two services give three lines, the address first, each
          // ending in a newline. BleServiceProfile does not override toString, so each service
          // line is Object's default class-and-hash text.
          StringBuffer profileBuffer = new StringBuffer();
          profileBuffer.append(address);
          profileBuffer.append("\n");
          for (BleServiceProfile profile : services){
                profileBuffer.append(profile.toString());
                profileBuffer.append("\n");
          }
          return profileBuffer.toString();
    }

	public String address;
	public int connectionState;
	public ArrayList<BleServiceProfile> services;
}
