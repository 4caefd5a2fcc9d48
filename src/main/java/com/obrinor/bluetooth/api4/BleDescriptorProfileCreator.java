/*
 * Creator that the Parcelable framework uses for BleDescriptorProfile; both interface methods
 * forward to public helpers that build from a Parcel or allocate an array.
 */
package com.obrinor.bluetooth.api4;

import android.os.Parcel;
import android.os.Parcelable;

final class BleDescriptorProfileCreator implements Parcelable.Creator<BleDescriptorProfile> {

    @Override
    public BleDescriptorProfile createFromParcel(Parcel source)
    {
        return createProfile(source);
    }

    @Override
    public BleDescriptorProfile[] newArray(int size)
    {
        return createProfileArray(size);
    }

    public BleDescriptorProfile createProfile(Parcel source)
    {
        return new BleDescriptorProfile(source);
    }

    public BleDescriptorProfile[] createProfileArray(int size)
    {
        // All slots are null until filled.
        return new BleDescriptorProfile[size];
    }

}
