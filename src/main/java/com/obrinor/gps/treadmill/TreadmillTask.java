/*
 * Runnable treadmill job base that reports state codes and data through subclass callbacks.
 */
package com.obrinor.gps.treadmill;

public abstract class TreadmillTask implements Runnable{
	protected abstract void onState(int state);
	protected abstract void onData(TreadmillData treadmillData);
}
