/*
 * Reads and writes little-endian fields, low byte first.
 */
package com.zalvelio.sportwatch.ble.util;

/**
 * Little-endian fields of the watch frames: package numbers, counts, heights.
 */
public class ByteReader {

	/**
	 * Masking stops a negative low byte from sign-extending; bytes 0x34, 0x12 give 0x1234.
	 */
	public static short readShort(byte[] data, int offset) {
		return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
	}

	/**
	 * A top byte of 0x80 or more yields a negative int.
	 */
	public static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8)
				| ((data[offset + 2] & 0xFF) << 16) | ((data[offset + 3] & 0xFF) << 24);
	}

	public static void writeShort(byte[] data, short value, int offset) {
		data[offset] = (byte) (value & 0xFF);
		data[offset + 1] = (byte) ((value >> 8) & 0xFF);
	}
}
