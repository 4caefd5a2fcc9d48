/*
 * Declares callbacks for a message string, an int code and an int progress.
 */
package com.obrinor.gps.task;

public abstract interface ResultListener
{
  public abstract void onMessage(String message);

  public abstract void onCode(int code);

  public abstract void onProgress(int progress);
}
