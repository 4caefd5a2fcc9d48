/*
 * Holds a long start, int isPro, int size and an accessToken string.
 */
package com.obrinor.gps.common.postparam;

public class SinaFriendParam {
	public long start;
	public int isPro;
	public String accessToken;
	public int size;
}
