/*
 * Wraps a single public long id, which is zero until assigned.
 */
package com.obrinor.gps.common.postparam;

public class JoinAcParam {
	public long id;
}
