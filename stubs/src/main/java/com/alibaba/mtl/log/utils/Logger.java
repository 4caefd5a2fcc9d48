// Stand-in for the Alibaba MTL log SDK's logger switch: whether debug logging is on (the
// system property "standin.mtl.debug", or setDebug).
package com.alibaba.mtl.log.utils;

public class Logger {

	private static Boolean debug;

	public static boolean isDebug() {
		if (debug != null) {
			return debug;
		}
		return Boolean.parseBoolean(System.getProperty("standin.mtl.debug", "false"));
	}

	public static void setDebug(boolean on) {
		debug = on;
	}
}
