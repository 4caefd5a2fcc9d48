/*
 * Builds the watch clock request and reports whether any reply came back. The request is laid out
 * as follows: the ASCII tag TIME in bytes 0-3, the current local date and time, a one-byte format
 * flag, and a two-byte time zone offset. The date and time are a two-byte year followed by one
 * byte each for five fields.
 */
package com.zalvelio.sportwatch.ble.command.sync;

import com.zalvelio.sportwatch.ble.command.BleCommand;
import com.zalvelio.sportwatch.ble.log.BleLog;
import com.zalvelio.sportwatch.ble.util.ByteReader;
import com.zalvelio.sportwatch.ble.util.ByteUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SyncTimeCommand extends BleCommand<Boolean> {
	
	private boolean formatFlag;
	private boolean result = false;
	/**
	 * Next write position in requestData; fillRequest starts it at 4 and each write advances it.
	 */
	private int offset = 0;
	
	private SyncTimeCommand() {}
	
	public static SyncTimeCommand create(boolean format) {
		SyncTimeCommand command = new SyncTimeCommand();
		command.formatFlag = format;
		return command;
	}

	@Override
	public void fillRequest(byte[] requestData) {
		for(int i=0;i<"TIME".length();i++) {
			requestData[i]=(byte)"TIME".charAt(i);
		}
		offset = "TIME".length();
		// The formatted string is 14 digits: the year in characters 0-3, then five two-digit
		// fields. The year goes to bytes 4-5, the loop fills bytes 6-10, the flag goes to byte 11
		// and the zone offset to bytes 12-13.
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss", Locale.getDefault() );
		String data = sdf.format(new Date());
		
		BleLog.debug("date :" + data);
		
		ByteUtils.writeShort(requestData,Short.parseShort(data.substring(0,4)), offset);
		offset+=2;
		
		// month, day, hour, minute and second, one byte each
		for(int i=4;i<data.length();i+=2){
			fillTime(requestData, data, i, i+2);
		}
		requestData[offset] = ByteUtils.toByte(formatFlag ? 1 : 0);
		offset++;
		
		ByteReader.writeShort(requestData,(short) ByteUtils.getTimeZoneOffset(), offset);
	}
	
	/**
	 * Parses the two-digit field as a decimal number, so "09" is sent as the byte value 9 rather
	 * than as character codes.
	 */
	private void fillTime(byte[] requestData,String data,int start,int end){
		String time = data.substring(start, end);
		int t = Integer.parseInt(time);
		requestData[offset]=ByteUtils.toByte(t);
		offset++;
	}

	@Override
	public void onReceive(byte[] response) {
		result = true;
	}

	@Override
	protected void onFinish() {
		notifyResult(result);
	}

	@Override
	public boolean matchesResponse(byte[] response) {
		// Every response is claimed, so onReceive sets success on the first packet that arrives.
		return true;
	}

}
