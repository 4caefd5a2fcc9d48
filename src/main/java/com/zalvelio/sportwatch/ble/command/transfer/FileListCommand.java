/*
 * Requests the list of recorded files with 'C' 0x01 and collects FileEntry objects over several
 * packets. Each packet tagged FILE carries up to two seven-byte records, at bytes 5 and 12.
 * parseEntry reads a record's first five bytes as a yyMMddHHmm timestamp, keeps the whole record
 * as the file name and bytes 5-6 as the id. It adds the entry only when the record is not all
 * zero. reset empties the list and onFinish reports it.
 */
package com.zalvelio.sportwatch.ble.command.transfer;

import com.zalvelio.sportwatch.ble.command.BleCommand;
import com.zalvelio.sportwatch.ble.command.transfer.data.FileEntry;
import com.zalvelio.sportwatch.ble.log.BleLog;
import com.zalvelio.sportwatch.ble.util.ByteReader;
import com.zalvelio.sportwatch.ble.util.ByteUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FileListCommand extends BleCommand<List<FileEntry>> {
		
	private List<FileEntry> entries;
	private int entryCount = 0;
	
	private FileListCommand() {
		setCommandType(5);
		entries = new ArrayList<FileEntry>();
	}
	
	public static FileListCommand create(){
		return new FileListCommand();
	}

	@Override
	public void fillRequest(byte[] requestData) {
		requestData[0] = (byte) 0x43;
		requestData[1] = (byte) 0x01;
	}

	@Override
	public void onReceive(byte[] response) {
		byte[] type = new byte[4]; 
		System.arraycopy(response, 0, type, 0, 4);
		if("FILE".equals(new String(type))){
			int totalEntries = ByteUtils.byteToInt(response[4]);
			byte[] fileEntry1 = new byte[7];          
			System.arraycopy(response, 5, fileEntry1, 0, 7);   //bytes 5-11 are the first record 
			parseEntry(fileEntry1,totalEntries);
			
			byte[] fileEntry2 = new byte[7];         
		    System.arraycopy(response, 12, fileEntry2, 0, 7);  //bytes 12-18 are the second record
		        
			// Fourteen hex zeros is the seven-byte all-zero record, meaning the packet carries
			// just one entry.
			if (!"00000000000000".equals(ByteUtils.toHexString(fileEntry2))){
				parseEntry(fileEntry2,totalEntries);   //See if there is a second record 
			}  
		}
		
	}

	@Override
	public boolean matchesResponse(byte[] response) {
		byte[] type = new byte[4]; 
		System.arraycopy(response, 0, type, 0, 4);
		return "FILE".equals(new String(type));
	}
	
	private void parseEntry(byte[] val,int totalEntries){
		FileEntry entry = new FileEntry();
		StringBuffer date = new StringBuffer();
		
		int y = ByteUtils.byteToInt(val[0]);
		int m = ByteUtils.byteToInt(val[1]);
		int d = ByteUtils.byteToInt(val[2]);
		int h = ByteUtils.byteToInt(val[3]);
		int mm = ByteUtils.byteToInt(val[4]);
		
		// Each field is padded to two digits so the string always has the ten characters
		// yyMMddHHmm expects, for example a minute value of 7 becomes 07.
		if(y < 10){
			date.append("0");
		}
		date.append(y);
		
		if(m < 10){
			date.append("0");
		}
		date.append(m);
		
		if(d < 10){
			date.append("0");
		}
		date.append(d);
		
		if(h < 10){
			date.append("0");
		}
		date.append(h);
		
		if(mm < 10){
			date.append("0");
		}
		date.append(mm);
		
		SimpleDateFormat df =   ByteUtils.createDateFormat("yyMMddHHmm");
		try {
			// If parsing fails the exception is printed, the date is left unset, and the entry is
			// still added below.
			entry.setDate(df,df.parse(date.toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		entry.setFileName(val);
		entry.setFileId(ByteReader.readShort(val, 5));        
		
		String fileName = new String(val);
		BleLog.debug("fileName :" + fileName);
		
		// An all-zero record is dropped, leaving the list and entryCount unchanged; complete is
		// called only on entries that were added.
		if (!"00000000000000".equals(ByteUtils.toHexString(val))) {	
			entryCount++;
			entries.add(entry);	
			entry.complete();
		}
	}
	
	@Override
	public boolean isMultiPacket() {
		return true;
	}

	@Override
	public void reset() {
		// Emptying the list keeps a repeated run from appending to the previous result.
		entries.clear();
	}

	@Override
	protected void onFinish() {
		notifyResult(entries);
	}

}
