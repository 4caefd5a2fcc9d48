/*
 * Pairs a userName string with a long lastSyncTime, both public and mutable.
 */
package com.obrinor.gps.common.postparam;

public class SyncDownloadParams {
	public String userName;
    public long   lastSyncTime;
}
