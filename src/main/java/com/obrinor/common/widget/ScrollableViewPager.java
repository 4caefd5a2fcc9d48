/*
 * ViewPager whose swiping is switched on or off by a boolean XML attribute that the constructor
 * reads once.
 */
package com.obrinor.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obrinor.gps.R;

public class ScrollableViewPager extends ViewPager {

    private final boolean scrollable;//是否允许滑动

    public ScrollableViewPager(Context context) {
        this(context, null);
    }

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollableViewPager);
        // Index 0 of the ScrollableViewPager styleable; it is false when absent, including the
        // null attributes passed by the one-argument constructor.
        scrollable = a.getBoolean(0, false);
        a.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Since the pager never intercepts or handles touches, they go to the pages' own
            // views, and pages change only through code.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }
}
