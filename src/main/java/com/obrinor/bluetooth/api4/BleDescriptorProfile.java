/*
 * Wraps a GATT descriptor so it can travel in a Parcel. writeToParcel writes the UUID, permissions
 * and value bytes, and the Parcel constructor reads them back in that order to build a new
 * descriptor.
 */
package com.obrinor.bluetooth.api4;

import android.bluetooth.BluetoothGattDescriptor;
import android.os.Parcel;
import android.os.Parcelable;

import com.obrinor.bluetooth.api4.util.ParcelUuidUtil;

import java.util.UUID;

public class BleDescriptorProfile implements Parcelable{
    protected BluetoothGattDescriptor descriptor;
    
    public static final Parcelable.Creator<BleDescriptorProfile> CREATOR = new BleDescriptorProfileCreator();

    public BleDescriptorProfile(BluetoothGattDescriptor descriptor)
    {
          this.descriptor = descriptor;
    }
    
    @Override
    public int describeContents() {
          return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
          ParcelUuidUtil.writeUuid(descriptor.getUuid(), dest);
          dest.writeInt(descriptor.getPermissions());
          // A null value is written as a length of -1 and comes back as null.
          dest.writeByteArray(descriptor.getValue());
    }
    
    /**
     * Must read fields in exactly the order writeToParcel writes them, or later reads get the
     * wrong bytes.
     */
    public BleDescriptorProfile(Parcel in){
          UUID uuid = ParcelUuidUtil.readUuid(in);
          int permissions = in.readInt();
          byte [] data = in.createByteArray();
          descriptor = new BluetoothGattDescriptor(uuid, permissions);
          descriptor.setValue(data);
    }

}
