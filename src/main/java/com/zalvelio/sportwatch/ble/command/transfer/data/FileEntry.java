package com.zalvelio.sportwatch.ble.command.transfer.data;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * One record of the watch's file list: the 7-byte name (start time yy MM dd HH mm and the file
 * id) by which the file is asked for.
 */
public class FileEntry {

	private byte[] fileName;
	private short fileId;
	private Date date;
	private SimpleDateFormat format;
	private String timestamp;

	public byte[] getFileName() {
		return fileName;
	}

	public void setFileName(byte[] fileName) {
		this.fileName = fileName;
	}

	public short getFileId() {
		return fileId;
	}

	public void setFileId(short fileId) {
		this.fileId = fileId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(SimpleDateFormat format, Date date) {
		this.format = format;
		this.date = date;
	}

	/** The start time as text in the list's own pattern (yyMMddHHmm), null if it did not parse. */
	public String getTimestamp() {
		return timestamp;
	}

	/** Called once the record is parsed: fixes the start time text from the parsed date. */
	public void complete() {
		if (date != null && format != null) {
			timestamp = format.format(date);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FileEntry && Arrays.equals(fileName, ((FileEntry) o).fileName);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(fileName);
	}
}
