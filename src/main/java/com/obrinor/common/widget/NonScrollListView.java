/*
 * ListView that is always measured tall enough for all its rows, so it never scrolls itself.
 */
package com.obrinor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class NonScrollListView extends ListView {
    
    public NonScrollListView (Context context) {
        super(context);
    }

    public NonScrollListView (Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the size in 30 bits, so MAX_VALUE >> 2 is the largest size that fits;
        // with AT_MOST, ListView sums the heights of its rows.
        int mExpandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
}
