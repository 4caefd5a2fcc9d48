package com.obrinor.bluetooth.api4;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for device profiles; delegates to the Parcel constructor, while newArray
 * returns an all-null array.
 */
final class BleDeviceProfileCreator implements Parcelable.Creator<BleDeviceProfile> {

    @Override
    public BleDeviceProfile createFromParcel(Parcel source)
    {
        return createProfile(source);
    }

    @Override
    public BleDeviceProfile[] newArray(int size)
    {
        return createProfileArray(size);
    }

    public BleDeviceProfile createProfile(Parcel source)
    {
        return new BleDeviceProfile(source);
    }

    public BleDeviceProfile[] createProfileArray(int size)
    {
        return new BleDeviceProfile[size];
    }

}
