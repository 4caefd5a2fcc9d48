package com.obrinor.common.utils;

/**
 * RequestTask passes the task result, which may be null, to onResult.
 */
public interface ResultCallback {
	/**
	 * Called with the result of the task.
	 */
	public void onResult(Object obj);
}
