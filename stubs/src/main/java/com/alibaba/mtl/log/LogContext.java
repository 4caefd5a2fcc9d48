// Stand-in for the Alibaba MTL log SDK's context: the app key the log is kept under (set by
// setAppKey, else the system property "standin.mtl.appKey").
package com.alibaba.mtl.log;

public class LogContext {

	private static final LogContext instance = new LogContext();

	private String appKey;

	public static LogContext getInstance() {
		return instance;
	}

	public String getAppKey() {
		return appKey != null ? appKey : System.getProperty("standin.mtl.appKey");
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
