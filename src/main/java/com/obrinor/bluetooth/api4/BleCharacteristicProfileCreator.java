/*
 * Creator that the Parcelable framework uses for BleCharacteristicProfile; createFromParcel and
 * newArray forward to public helpers that call the Parcel constructor or allocate the array.
 */
package com.obrinor.bluetooth.api4;

import android.os.Parcel;
import android.os.Parcelable;

final class BleCharacteristicProfileCreator implements Parcelable.Creator<BleCharacteristicProfile> {

    @Override
    public BleCharacteristicProfile createFromParcel(Parcel source)
    {
        return createProfile(source);
    }

    @Override
    public BleCharacteristicProfile[] newArray(int size)
    {
        return createProfileArray(size);
    }

    public BleCharacteristicProfile createProfile(Parcel source)
    {
        return new BleCharacteristicProfile(source);
    }

    public BleCharacteristicProfile[] createProfileArray(int size)
    {
        // Every element starts as null until the caller fills it.
        return new BleCharacteristicProfile[size];
    }

}
