/*
 * Three public ints, start, size and direction, each zero by default.
 */
package com.obrinor.gps.common.postparam;

public class ObtionFinishedParam {
	public int start;
	public int size;
	public int direction;
}
