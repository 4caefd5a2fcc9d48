/*
 * Has ObtionFinishedParam's three int fields plus an int type field.
 */
package com.obrinor.gps.common.postparam;

public class ObtionParam {
	public int start;
	public int size;
	public int direction;
	public int type;
}
