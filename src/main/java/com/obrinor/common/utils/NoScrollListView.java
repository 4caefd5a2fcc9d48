/*
 * A ListView that reports the combined height of all its items instead of a scrolling viewport. It
 * keeps the three standard View constructors and changes only how the list is measured.
 */
package com.obrinor.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measure with an unbounded height so every item is shown inside a scrolling parent
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec holds for its
		// value, since the top two bits store the mode. With AT_MOST, ListView sums its children's
		// heights up to that limit.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
