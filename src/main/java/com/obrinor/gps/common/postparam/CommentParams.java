/*
 * Holds a long id, a comment string and a long feedbackid.
 */
package com.obrinor.gps.common.postparam;

public class CommentParams {
	public long id;
	public String comment;
	public long feedbackid;
}
