/*
 * Downloads the GPS track of one file. reset sizes a buffer from the FileInfo point count, and
 * onReceive copies each 'P' packet's 17 data bytes into the slot given by its package number.
 * sendRequest sends the first 'C' 0x02 request with the file name when nothing is missing. When
 * packages are missing, it builds a PacketCollectCommand request for up to nine of them. onFinish
 * cuts the buffer into 12-byte points and stores each as a GpsPoint keyed by its index.
 */
package com.zalvelio.sportwatch.ble.command.transfer;

import com.zalvelio.sportwatch.ble.command.BleCommand;
import com.zalvelio.sportwatch.ble.command.transfer.data.FileEntry;
import com.zalvelio.sportwatch.ble.command.transfer.data.FileInfo;
import com.zalvelio.sportwatch.ble.command.transfer.data.GpsPoint;
import com.zalvelio.sportwatch.ble.command.transfer.data.GpsPointMap;
import com.zalvelio.sportwatch.ble.log.BleLog;
import com.zalvelio.sportwatch.ble.util.ByteReader;
import com.zalvelio.sportwatch.ble.util.ByteUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GpsTrackFetchCommand extends BleCommand<GpsPointMap> {
	
	private GpsPointMap pointMap;
	
	private byte[] pointBuffer;
	
	private FileEntry fileEntry;
	
	private FileInfo fileInfo;
	
	/**
	 * Copy of the previous resend request, compared with the next one to see whether the same
	 * packages are still missing.
	 */
	private byte[] lastPackage;	
	
	private int packageAllLength = 0;
	
	private int packageCount = 0;
	
	private int retryCount = 0;
	
	private int pointCount = 0;
	
	/**
	 * Package numbers received so far, stored as strings; onReceive uses it to drop duplicates and
	 * sendRequest to find gaps.
	 */
	private List<String> receivePack = new ArrayList<String>();
	
	private GpsTrackFetchCommand() {
		setCommandType(4);
		pointMap = new GpsPointMap();
	}

	@Override
	public void fillRequest(byte[] requestData) {
		requestData[0] = (byte) 0x43;
		requestData[1] = (byte) 0x02;
		System.arraycopy(this.fileEntry.getFileName(), 0, requestData, 2, 7);
	}

	@Override
	public void onReceive(byte[] response) {
		String prefix = ByteUtils.readString(response,1);
		BleLog.debug("prefix :" + prefix);
		if("P".equals(prefix)){
			short packageNo = ByteReader.readShort(response,1);
			BleLog.debug("packageSum :" + (packageCount)+" ,packageNo :" + packageNo);
			
			// Numbers outside 0 to packageAllLength - 1 are ignored, which keeps the copy inside
			// pointBuffer.
			if(packageNo >= packageAllLength|| packageNo < 0)return;
			
			if(receivePack.contains(""+ packageNo)) {
				return;
			}else {
				// Package n fills buffer bytes n*17 to n*17+16 from response bytes 3-19.
				System.arraycopy(response, 3, pointBuffer, packageNo*17, 17);
				
				receivePack.add("" + packageNo);
				
				packageCount++;
				
				if(packageAllLength > 1){
					// Progress is whole percent of distinct packages, for example 3 of 12 gives
					// 25.
					notifyProgress((packageCount*100)/packageAllLength);
				}else{
					notifyProgress(100);
				}
			}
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
		// 12 bytes per point, sent in packages of 17 bytes
		pointCount = fileInfo.getPointCount();
		// The upper bound keeps pointCount*12, rounded up to a multiple of 17, inside int range. A
		// negative or too large count becomes zero, which gives no packages and an empty buffer.
		if(pointCount < 0 || pointCount > (Integer.MAX_VALUE - 17) / 12){
			BleLog.info("invalid pointCount :" + pointCount);
			pointCount = 0;
		}
		int l = pointCount*12;
		// For example, 10 points are 120 bytes, which is 7 full packages plus a partial one, so 8
		// packages and a 136-byte buffer.
		packageAllLength = l%17 ==0?(l/17):(l/17+1);
		pointBuffer = new byte[l%17 ==0?(l):((l/17+1)*17)];
		packageCount = 0;
		receivePack.clear();
		
		pointMap.clear();
		
		super.reset();
		
	}
	
	public static GpsTrackFetchCommand create(FileEntry fileEntry,FileInfo fileInfo) {
		GpsTrackFetchCommand command = new GpsTrackFetchCommand();
		command.fileEntry = fileEntry;
		command.fileInfo = fileInfo;
		return command;
	}
	
	@Override
	public void sendRequest() {
		int index = 0;
		
		// Room for nine two-byte package numbers; slots not used stay zero, and buildRequest
		// places them after the 'C' 0x03 header.
		byte[] resendData = new byte[18];
		
		BleLog.debug("revicePackList :" + receivePack.size());
		
		// request at most 9 missing packages at once
		for(int i = 0; i < packageAllLength; i++) {
			if(!receivePack.contains(""+i)) {
				BleLog.info("mispkg :"+ i);
				ByteReader.writeShort(resendData, (short)i, index*2);
				index++;
			}
			if(index >= 9)break;
		}
		// Nothing is missing, which includes the first call after reset when no packages are
		// expected, so the base request from fillRequest is sent.
		if(index ==0){
			super.sendRequest();
		}else{
			PacketCollectCommand packetCollectCommand = new PacketCollectCommand();
			byte[] response =  packetCollectCommand.buildRequest(resendData);
			// Once retryCount exceeds 3, a request identical to the previous one means no progress
			// was made and the command fails. A different request restarts the count, at 1 after
			// the increment below.
			if(lastPackage != null && retryCount > 3){
				int failTimes = 0;
				for(int j=0;j<lastPackage.length;j++){
					if(response[j] != lastPackage[j]){
						failTimes++;
					}
				}
				if(failTimes == 0){			
					BleLog.info("misGpsPkg retry :" + retryCount + ", fail");
					notifyFail();
					return;
				}else{
					retryCount=0;
				}		
			}
			
			retryCount++;
			lastPackage = new byte[response.length];
			System.arraycopy(response, 0, lastPackage, 0, response.length);
			
			sendData(response);
		}
	}

	@Override
	protected void onFinish() {
		
		// Limits the loop so every 12-byte read stays within the buffer, and gives no points when
		// reset has not created it.
		int count = pointBuffer == null ? 0 : Math.min(pointCount, pointBuffer.length / 12);
		for(int i = 0; i < count; i ++) {
			
			byte[] buffer = new byte[12];
			
			System.arraycopy(this.pointBuffer, i*12, buffer, 0, 12);
			
			GpsPoint point = new GpsPoint();
			
			// Bytes 0-3 are latitude degrees, minutes and two two-digit fraction parts of the
			// minutes. For example 22, 30, 5, 12 give "30.0512", so 22 + 30.0512/60 = 22.50085333.
			int lH = ByteUtils.toUnsignedInt(buffer[0]);
			int lM = ByteUtils.toUnsignedInt(buffer[1]);
			int lF = ByteUtils.toUnsignedInt(buffer[2]);
			int lS = ByteUtils.toUnsignedInt(buffer[3]);
			// The hemisphere letter is taken from the low seven bits of byte 4; longitude uses
			// bytes 5-9 in the same way and the signed height is bytes 10-11.
			char lDD = (char)(buffer[4] & 0x7F);
			
			StringBuffer latiSB = new StringBuffer();
			latiSB.append(lM).append(".");
			
			if(lF < 10){
				latiSB.append("0");
			}
			
			latiSB.append(lF);
			
			if(lS < 10){
				latiSB.append("0");
			}
			latiSB.append(lS);
			
			double latitude = lH+Double.parseDouble(latiSB.toString())/60;
			
			
			int LH = ByteUtils.toUnsignedInt(buffer[5]);
			int LM = ByteUtils.toUnsignedInt(buffer[6]);
			int LF = ByteUtils.toUnsignedInt(buffer[7]);
			int LS = ByteUtils.toUnsignedInt(buffer[8]);
			
			char LDD = (char)(buffer[9] & 0x7F);
			
			StringBuffer longSB = new StringBuffer();
			longSB.append(LM).append(".");
			
			if(LF < 10){
				longSB.append("0");
			}
			
			longSB.append(LF);
			
			if(LS < 10){
				longSB.append("0");
			}
			longSB.append(LS);
			
			double longitude = LH+Double.parseDouble(longSB.toString())/60;
			
			short height = ByteReader.readShort(buffer, 10);
			
			BleLog.debug("lat :" + latitude +",latNs:" + lDD + ",lonEw :" + LDD +",long :" + longitude + ",height :" + height);
			
			// A point whose hemisphere letters are not N/S and E/W is still stored, marked
			// invalid, so index keys stay continuous.
			if(lDD != 'N' && lDD != 'S') {
				point.setValid(false);
				pointMap.put("" + i, point);
			}else if(LDD != 'E' && LDD != 'W'){
				point.setValid(false);
				pointMap.put("" + i, point);
			}else{
				
				// US symbols make the decimal separator a dot, so parseDouble can read back the
				// value rounded to eight decimals.
				DecimalFormat df = new DecimalFormat("###.00000000", new DecimalFormatSymbols(Locale.US));
				
				double dbLongitude = -1.0d;
				double dbLatitude = -1.0d; 
				
				try {
					dbLongitude = Double.parseDouble(df.format(longitude));
				}catch(Exception e) {e.printStackTrace();}
				
				try {		
					dbLatitude = Double.parseDouble(df.format(latitude));
				}catch(Exception e) {e.printStackTrace();}
				
				// Magnitudes outside 0-180 for longitude or 0-90 for latitude mark the point
				// invalid; the -1 left after a failed parse also lands here.
				if(dbLongitude > 180 || dbLongitude < 0 || dbLatitude >90 || dbLatitude <0 ){
					point.setValid(false);
					pointMap.put("" + i, point);
				}else{
					point.setValid(true);
					point.setHeight(height);
					// W and S turn the magnitude negative.
					point.setLongitude(LDD=='E'?dbLongitude:-dbLongitude);
					point.setLatitude(lDD=='N'?dbLatitude:-dbLatitude);
					pointMap.put("" + i, point);
				}	
			}	
		}	
		
		pointMap.setFileEntry(this.fileEntry);
		notifyResult(pointMap);
	}
}
