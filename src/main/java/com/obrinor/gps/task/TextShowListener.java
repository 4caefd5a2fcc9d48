/*
 * Declares callbacks that show either a text or a hint in a given TextView.
 */
package com.obrinor.gps.task;

import android.widget.TextView;

public abstract interface TextShowListener
{
  public abstract void showText(String text, TextView textView);

  public abstract void showHint(String hint, TextView textView);
}
