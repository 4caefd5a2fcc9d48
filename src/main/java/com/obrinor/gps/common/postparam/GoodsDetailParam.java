/*
 * Wraps a single public int id, which is zero until assigned.
 */
package com.obrinor.gps.common.postparam;

public class GoodsDetailParam {
	public int id;
}
