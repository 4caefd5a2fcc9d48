/*
 * Declares a callback taking an action, a path, a mode and a backTo value.
 */
package com.obrinor.gps.task;

public abstract interface EventCallback
{
  public abstract void onEvent(int action, String path, int mode, int backTo);
}
