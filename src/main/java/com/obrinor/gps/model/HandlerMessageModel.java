/*
 * Carries four int counters, notenum, likenum, requestnum and pmnum, each 0 until its setter runs.
 * toString prints all four.
 */
package com.obrinor.gps.model;

public class HandlerMessageModel {

	private int notenum;
	private int likenum;
	private int requestnum;
	private int pmnum;

	@Override
	public String toString() {
		// Lists the counters in field order with their names, for example HandlerMessageModel
		// [notenum=2, likenum=0, requestnum=1, pmnum=0].
		return "HandlerMessageModel [notenum=" + notenum + ", likenum="
				+ likenum + ", requestnum=" + requestnum + ", pmnum=" + pmnum
				+ "]";
	}

	public int getNotenum() {
		return notenum;
	}

	public void setNotenum(int notenum) {
		this.notenum = notenum;
	}

	public int getLikenum() {
		return likenum;
	}

	public void setLikenum(int likenum) {
		this.likenum = likenum;
	}

	public int getRequestnum() {
		return requestnum;
	}

	public void setRequestnum(int requestnum) {
		this.requestnum = requestnum;
	}

	public int getPmnum() {
		return pmnum;
	}

	public void setPmnum(int pmnum) {
		this.pmnum = pmnum;
	}
}
