/*
 * Requests data packages by number with 'C' 0x03 followed by two-byte package numbers. Each 'P'
 * reply's 17 data bytes are collected in a map keyed by the package number as a string.
 * buildRequest returns the raw request from numbers packed by the caller. fillRequest instead
 * writes the consecutive range startIndex to endIndex.
 */
package com.zalvelio.sportwatch.ble.command.transfer;

import com.zalvelio.sportwatch.ble.command.BleCommand;
import com.zalvelio.sportwatch.ble.log.BleLog;
import com.zalvelio.sportwatch.ble.util.ByteReader;
import com.zalvelio.sportwatch.ble.util.ByteUtils;

import java.util.HashMap;

public class PacketCollectCommand extends BleCommand<HashMap<String, byte[]>> {
	
	private HashMap<String, byte[]> reviceMap;
	
	private int startIndex = 0;
	private int endIndex = 0;
	private int packageCount;
	
	protected PacketCollectCommand() {
		setCommandType(7);
		reviceMap = new HashMap<String, byte[]>();
		packageCount = 0;
	}

	@Override
	public void fillRequest(byte[] requestData){
		requestData[0] = (byte)0x43;
		requestData[1] = (byte)0x03;
		// Numbers go at offset 2 onward, so start 4 and end 6 write 4, 5 and 6 at offsets 2, 4 and
		// 6.
		for(int i=this.startIndex ;i<=endIndex;i++){
			ByteReader.writeShort(requestData, (short)i,(i - this.startIndex)*2+2);
		}
	}
	
	public byte[] buildRequest(byte[] preData){
		// Two header bytes plus up to 18 bytes of package numbers; preData longer than 18 makes
		// arraycopy throw ArrayIndexOutOfBoundsException.
		byte[] requestData = new byte[20];
		requestData[0] = (byte)0x43;
		requestData[1] = (byte)0x03;
		System.arraycopy(preData,0,requestData,2,preData.length);			
		return requestData;
	}

	@Override
	public void onReceive(byte[] response) {
		String prefix = ByteUtils.readString(response, 1);
		BleLog.debug("prefix :" + prefix);
		if("P".equals(prefix)){
			packageCount++;
			short packageNo = ByteReader.readShort(response, 1);
			BleLog.debug("packageSum :" + (packageCount)+" ,packageNo :" + packageNo);
			
			byte[] packageData = new byte[17];
			System.arraycopy(response, 3, packageData, 0, 17);
			// A repeated package number overwrites the earlier bytes, while packageCount still
			// counts every packet.
			reviceMap.put("" + packageNo , packageData);
			
			BleLog.debug("reviceMap :" + reviceMap);
		}
	}

	@Override
	public boolean matchesResponse(byte[] response) {
		if("FILENAMEERROR".equals(ByteUtils.readString(response,"FILENAMEERROR".length()))){
			return false;
		}
		return "P".equals(ByteUtils.readString(response,1));
	}

	@Override
	public boolean isMultiPacket() {
		return true;
	}

	@Override
	public void reset() {
		packageCount = 0;
		reviceMap.clear();
	}

	@Override
	protected void onFinish() {
		BleLog.debug("notifyResult reviceMap :" + reviceMap);
		notifyResult(reviceMap);
	}
	
}
