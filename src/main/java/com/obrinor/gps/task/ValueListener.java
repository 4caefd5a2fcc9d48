/*
 * Declares a single callback that receives one int value.
 */
package com.obrinor.gps.task;

public abstract interface ValueListener
{
  public abstract void onValue(int value);
}
