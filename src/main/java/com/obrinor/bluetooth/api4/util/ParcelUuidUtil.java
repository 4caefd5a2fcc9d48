package com.obrinor.bluetooth.api4.util;

import android.os.Parcel;

import java.util.UUID;

/**
 * Writes a UUID to a Parcel as its two longs (most significant first) and reads it back.
 */
public class ParcelUuidUtil {

	public static void writeUuid(UUID uuid, Parcel dest) {
		dest.writeLong(uuid.getMostSignificantBits());
		dest.writeLong(uuid.getLeastSignificantBits());
	}

	public static UUID readUuid(Parcel in) {
		long most = in.readLong();
		long least = in.readLong();
		return new UUID(most, least);
	}
}
