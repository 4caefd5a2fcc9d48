/*
 * Declares one callback, execute, which takes no arguments and returns nothing.
 */
package com.obrinor.gps.task;

public abstract interface Action
{
  public abstract void execute();
}
