/*
 * Wraps a GATT characteristic so it can travel in a Parcel. writeToParcel writes the UUID,
 * properties, permissions and value bytes, and the Parcel constructor reads those four fields back
 * in the same order to build a new characteristic.
 */
package com.obrinor.bluetooth.api4;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Parcel;
import android.os.Parcelable;

import com.obrinor.bluetooth.api4.util.ParcelUuidUtil;

import java.util.UUID;

public class BleCharacteristicProfile implements Parcelable{
    protected BluetoothGattCharacteristic characteristic;
    public static final Parcelable.Creator<BleCharacteristicProfile> CREATOR = new BleCharacteristicProfileCreator();

    public BleCharacteristicProfile(BluetoothGattCharacteristic characteristic)
    {
          this.characteristic = characteristic;
    }
    
    @Override
    public int describeContents() {
          return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
          ParcelUuidUtil.writeUuid(characteristic.getUuid(), dest);
          dest.writeInt(characteristic.getProperties());
          dest.writeInt(characteristic.getPermissions());
          // A null value is written as a length of -1, and createByteArray turns that back into
          // null.
          dest.writeByteArray(characteristic.getValue());
    }
    
    /**
     * Reads must match writeToParcel's order exactly; BleServiceProfile also calls this directly
     * to read characteristics nested inside a service record.
     */
    public BleCharacteristicProfile(Parcel in){
          UUID uuid = ParcelUuidUtil.readUuid(in);
          int properties = in.readInt();
          int permissions = in.readInt();
          byte [] data = in.createByteArray();
          characteristic = new BluetoothGattCharacteristic(uuid, properties, permissions);
          characteristic.setValue(data);
    }
}
