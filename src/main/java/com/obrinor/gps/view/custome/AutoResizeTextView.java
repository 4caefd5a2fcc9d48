package com.obrinor.gps.view.custome;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size, down to a minimum, until the text fits its box. The text
 * size set on it (in XML or through setTextSize) is the largest size used. Each candidate size is
 * tried by a SizeTester (TextSizeTester) on a copy of the paint.
 */
public class AutoResizeTextView extends TextView {

	interface SizeTester {
		/**
		 * Returns -1 when the text at suggestedSize fits availableSpace, 1 when it does not.
		 */
		int compareSize(int suggestedSize, RectF availableSpace);
	}

	// Not initialised here: TextView's constructor calls back before these fields would be set.
	TextPaint paint;
	RectF textRect;
	int widthLimit;
	float spacingMult;
	float spacingAdd;
	private RectF availableSpaceRect;
	private float maxTextSize;
	private float minTextSize;
	private SizeTester sizeTester;
	private boolean initialized;

	public AutoResizeTextView(Context context) {
		super(context);
		init();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new TextPaint(getPaint());
		textRect = new RectF();
		availableSpaceRect = new RectF();
		spacingMult = getLineSpacingMultiplier();
		spacingAdd = getLineSpacingExtra();
		maxTextSize = getTextSize();
		minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8,
				getResources().getDisplayMetrics());
		sizeTester = new TextSizeTester(this);
		initialized = true;
		adjustTextSize();
	}

	@Override
	public void setTextSize(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	@Override
	public void setTextSize(int unit, float size) {
		if (!initialized) {
			super.setTextSize(unit, size);
			return;
		}
		maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
		adjustTextSize();
	}

	@Override
	public void setLineSpacing(float add, float mult) {
		super.setLineSpacing(add, mult);
		spacingMult = mult;
		spacingAdd = add;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		adjustTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			adjustTextSize();
		}
	}

	private void adjustTextSize() {
		if (!initialized) {
			return;
		}
		widthLimit = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int heightLimit = getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
		if (widthLimit <= 0) {
			return;
		}
		// A height that wraps the text does not limit it, or the text could never grow back.
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (heightLimit <= 0 || (lp != null && lp.height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
			heightLimit = Integer.MAX_VALUE;
		}
		availableSpaceRect.right = widthLimit;
		availableSpaceRect.bottom = heightLimit;
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				findTextSize((int) minTextSize, (int) maxTextSize, availableSpaceRect));
	}

	/**
	 * Binary search for the largest size in [start, end] that fits; start when none does.
	 */
	private int findTextSize(int start, int end, RectF availableSpace) {
		int best = start;
		int lo = start;
		int hi = end;
		while (lo <= hi) {
			int mid = (lo + hi) >>> 1;
			if (sizeTester.compareSize(mid, availableSpace) < 0) {
				best = mid;
				lo = mid + 1;
			} else {
				hi = mid - 1;
			}
		}
		return best;
	}
}
