package com.obrinor.bluetooth.api4;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for service profiles; delegates to the Parcel constructor, while newArray
 * returns an all-null array.
 */
final class BleServiceProfileCreator implements Parcelable.Creator<BleServiceProfile> {

    @Override
    public BleServiceProfile createFromParcel(Parcel source)
    {
        return createProfile(source);
    }

    @Override
    public BleServiceProfile[] newArray(int size)
    {
        return createProfileArray(size);
    }

    public BleServiceProfile createProfile(Parcel source)
    {
        return new BleServiceProfile(source);
    }

    public BleServiceProfile[] createProfileArray(int size)
    {
        return new BleServiceProfile[size];
    }

}
