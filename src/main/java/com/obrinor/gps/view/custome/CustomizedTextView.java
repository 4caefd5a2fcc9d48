package com.obrinor.gps.view.custome;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obrinor.gps.R;

/**
 * A TextView whose width is capped at customized_width (when set), so a long location wraps
 * inside the template instead of widening it.
 */
public class CustomizedTextView extends TextView {

	public CustomizedTextView(Context context) {
		super(context);
	}

	public CustomizedTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomizedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomizedTextView, defStyle, 0);
		int width = a.getDimensionPixelSize(R.styleable.CustomizedTextView_customized_width, 0);
		a.recycle();
		if (width > 0) {
			setMaxWidth(width);
		}
	}
}
