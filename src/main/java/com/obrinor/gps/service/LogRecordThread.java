/*
 * Thread that runs the log service's recording from its stored source to its stored target, and
 * prints any exception instead of propagating it.
 */
package com.obrinor.gps.service;

/**
 * 记录日志的线程
 */
class LogRecordThread extends Thread {

	final AllLogRecordService logService;
	
	LogRecordThread(AllLogRecordService logService) {
		this.logService = logService;
	}
	
	@Override
	public void run() {
		try {
			logService.recordLogs(logService.recordSource, logService.recordTarget);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
