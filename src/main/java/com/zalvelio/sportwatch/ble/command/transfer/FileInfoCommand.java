/*
 * Asks the watch for the summary of one recorded file and fills a single FileInfo from the reply.
 * create stores the entry and picks one of two reply layouts. fillRequest sends 'C' 0x07 with the
 * entry's seven-byte name. onReceive decodes the reply with the layout chosen at create. reset and
 * onFinish attach the entry and the layout flag to that same FileInfo before it is reported.
 * Replies beginning FILENAMEERROR are not matched, so they never reach onReceive.
 */
package com.zalvelio.sportwatch.ble.command.transfer;

import com.zalvelio.sportwatch.ble.command.BleCommand;
import com.zalvelio.sportwatch.ble.command.transfer.data.FileEntry;
import com.zalvelio.sportwatch.ble.command.transfer.data.FileInfo;
import com.zalvelio.sportwatch.ble.log.BleLog;
import com.zalvelio.sportwatch.ble.util.ByteReader;
import com.zalvelio.sportwatch.ble.util.ByteUtils;

public class FileInfoCommand extends BleCommand<FileInfo> {
	
	// 是否含有数据扩展
	private boolean extend = false;
	
	private FileInfo info;
	
	private FileEntry fileEntry;
	
	private FileInfoCommand() {
		setCommandType(9);
		info = new FileInfo();
	}

	@Override
	public void fillRequest(byte[] requestData) {
		requestData[0] = (byte) 0x43;
		requestData[1] = (byte) 0x07;
		// Copies exactly seven bytes, so the entry's name array must hold at least seven.
		System.arraycopy(fileEntry.getFileName(), 0, requestData, 2, 7);
	}

	@Override
	public void onReceive(byte[] response) {
		String prefix = ByteUtils.readString(response,1);
		BleLog.info("countData :" + ByteUtils.toHexString(response));
		BleLog.debug("prefix :" + prefix);
		
		if("C".equals(prefix)){
			if(response[1] == 0x07){
				if(extend) {
					// Extended layout: int count at byte 2, int height at 6, seconds, minutes and
					// hours at 10-12, short point count at 13, then calories at 15 and steps at
					// 16.
					int entryCount = ByteReader.readInt(response, 2);
					int maxHeight = ByteReader.readInt(response, 6);
					
					int secs = ByteUtils.toUnsignedInt(response[10]);
					int min = ByteUtils.toUnsignedInt(response[11]);
					int hour = ByteUtils.toUnsignedInt(response[12]);
					
					short maxPoints = ByteReader.readShort(response, 13);
					
					int calories = ByteUtils.toUnsignedInt(response[15]);
					int steps = ByteUtils.toUnsignedInt(response[16]);
					
					info.setSteps(steps);
					info.setCalories(calories);
					
					// Counts of 655350 or more are stored as zero; any other count is multiplied
					// by 10.
					if(entryCount >= 655350){
						entryCount = 0;
					}
											
					info.setEntryCount(entryCount * 10);
					info.setMaxHeight(maxHeight/10);
					info.setMaxPoints(maxPoints);
					
					// For example, 1 hour, 2 minutes and 5 seconds give 3600 + 120 + 5 = 3725.
					int sumSeconds = (hour * 60 * 60) + (min * 60) + secs; 
					
					// At 2880 points or more the total is fixed at 28800 seconds. Otherwise the
					// clock fields are used, falling back to 10 seconds per point when they sum to
					// zero, so 300 points give 3000.
					if (maxPoints >= 2880) {
						info.setTotalSeconds(28800);
					} else {
						info.setTotalSeconds(sumSeconds != 0 ? sumSeconds : (maxPoints * 10));
					}
					
				}else {
					// Short layout: unsigned short count at byte 2, int height at 4 and short
					// point count at 8. A count of 0xFFFF is stored as zero; any other count is
					// multiplied by 100.
					int entryCount = ByteReader.readShort(response,2) & 0xFFFF;
					int maxHeight = ByteReader.readInt(response,4);
					short maxPoints = ByteReader.readShort(response,8);
					
					if(entryCount == 0xFFFF)
						entryCount = 0;
					
					info.setEntryCount(entryCount * 100);
					info.setMaxHeight(maxHeight/10);
					info.setMaxPoints(maxPoints);
					// 1Point = 10 secs 
					info.setTotalSeconds(maxPoints * 10);
				}		
				
			}
		}
		
	}

	@Override
	public boolean matchesResponse(byte[] response) {
		if("FILENAMEERROR".equals(ByteUtils.readString(response,"FILENAMEERROR".length()))){
			return false;
		}
		return "C".equals(ByteUtils.readString(response,1)) && response[1] == 0x07;
	}
	
	@Override
	public void reset() {
		info.setFileEntry(this.fileEntry);
	}

	public static FileInfoCommand create(FileEntry fileEntry,boolean longtimeExists) {
		FileInfoCommand command = new FileInfoCommand();
		command.fileEntry = fileEntry;
		command.extend = longtimeExists;
		return command;
	}
	
	@Override
	protected void onFinish() {
		info.setExtended(this.extend);
		notifyResult(info);
	}
	
}
