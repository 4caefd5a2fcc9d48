/*
 * Receives a string result; ResponseHandler hands it the raw response text, even when parsing
 * failed.
 */
package com.obrinor.gps.task;

public abstract interface StringCallback
{
  public abstract void onResult(String result);
}
