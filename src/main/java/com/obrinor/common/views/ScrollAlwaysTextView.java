/*
 * A TextView that always reports being focused and forwards only focus gains, for both view focus
 * and window focus, to TextView.
 */
package com.obrinor.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终报告已获得焦点，使跑马灯文本持续滚动
 */
public class ScrollAlwaysTextView extends TextView {
     public ScrollAlwaysTextView(Context context) {
         // Both shorter constructors chain to the three-argument one with the standard
         // textViewStyle attribute, so XML styling applies as for a plain TextView.
         this(context, null);
     }
    
     public ScrollAlwaysTextView(Context context, AttributeSet attrs) {
         this(context, attrs, android.R.attr.textViewStyle);
     }
    
     public ScrollAlwaysTextView(Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs, defStyle);
     }
    
     @Override
     public boolean isFocused() {
         return true;
     }
    
     @Override
     protected void onFocusChanged(boolean focused, int direction,
             Rect previouslyFocusedRect) {
         // Focus losses are dropped, so TextView never sees the view losing focus.
         if (focused) {
             super.onFocusChanged(focused, direction, previouslyFocusedRect);
         }
     }
    
     @Override
     public void onWindowFocusChanged(boolean hasWindowFocus) {
         // Window focus losses are dropped the same way, so leaving the window does not stop the
         // text.
         if (hasWindowFocus) {
             super.onWindowFocusChanged(hasWindowFocus);
         }
     }
}
