package com.zalvelio.sportwatch.ble.util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Byte helpers for the watch frames. Multi-byte values written here are big-endian (the year of
 * the time frame); ByteReader handles the little-endian fields.
 */
public class ByteUtils {

	/** The first len bytes as ASCII text (fewer if the frame is shorter). */
	public static String readString(byte[] data, int len) {
		if (data == null) {
			return "";
		}
		int n = Math.min(len, data.length);
		StringBuilder sb = new StringBuilder(n);
		for (int i = 0; i < n; i++) {
			sb.append((char) (data[i] & 0xFF));
		}
		return sb.toString();
	}

	public static String toHexString(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
		}
		return sb.toString().toUpperCase(Locale.US);
	}

	public static int byteToInt(byte b) {
		return b & 0xFF;
	}

	public static int toUnsignedInt(byte b) {
		return b & 0xFF;
	}

	public static byte toByte(int value) {
		return (byte) (value & 0xFF);
	}

	public static void writeShort(byte[] data, short value, int offset) {
		data[offset] = (byte) ((value >> 8) & 0xFF);
		data[offset + 1] = (byte) (value & 0xFF);
	}

	/** The local offset from UTC in minutes, e.g. 480 for UTC+8. */
	public static int getTimeZoneOffset() {
		return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
	}

	public static SimpleDateFormat createDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US);
	}
}
