/*
 * Holds two public ints, start and size, each zero until assigned.
 */
package com.obrinor.gps.common.postparam;

public class CommentParam {
	public int start;
	public int size;
}
