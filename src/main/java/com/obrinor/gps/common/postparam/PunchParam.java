/*
 * Holds a string op, an int sport_type and a long time.
 */
package com.obrinor.gps.common.postparam;

public class PunchParam {
	public String op;
	public int sport_type;
	public long time;
}
