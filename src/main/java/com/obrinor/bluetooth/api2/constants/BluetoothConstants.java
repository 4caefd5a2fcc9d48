/*
 * Shared Bluetooth identifiers: the standard Serial Port Profile UUID, a service and
 * characteristic UUID pair, and a static sessionId.
 */
package com.obrinor.bluetooth.api2.constants;

import java.util.UUID;

public class BluetoothConstants {
	 /**
	  * Not final, so any code can change it; it starts at 0.
	  */
	 public static int sessionId =0;
    // Universally Unique ID Numbers
	public static final UUID sppUuid = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final UUID bleServiceUuid = UUID
			.fromString("F91BEE21-E324-B2FB-C856-109ED56F5AB2");
	public static final UUID bleCharUuid = UUID
			.fromString("DF33394B-5DA2-975E-1E94-C53D769EA894");

   

}
