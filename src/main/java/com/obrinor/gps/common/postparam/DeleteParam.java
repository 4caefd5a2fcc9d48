/*
 * Carries an array of long ids; the field stays null until assigned.
 */
package com.obrinor.gps.common.postparam;

public class DeleteParam {
	public long [] ids;
}
