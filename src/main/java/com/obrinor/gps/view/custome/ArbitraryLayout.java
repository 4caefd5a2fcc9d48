/*
 * Sizes itself to the bounding box of its visible children, each shifted by its own x and y, then
 * lays each child out at that offset with its measured size. GONE children are skipped in both
 * passes. Children inflated from XML, or added with plain params, start at 0, 0, because those
 * constructors leave x and y unset.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A layout that places each child at the x, y (pixels, from the top-left inside the padding) of
 * its LayoutParams, so watermarks can be dragged to any spot over the photo.
 */
public class ArbitraryLayout extends ViewGroup {

	public ArbitraryLayout(Context context) {
		super(context);
	}

	public ArbitraryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ArbitraryLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		int maxHeight = 0;
		// Children are measured with this view's own specs before their offsets are added, so no
		// child is told how much room is left past its x, y.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				// Example: a child at x 30 that measures 100 wide and another at x 0 that measures
				// 120 wide give a width of 130 before padding.
				maxWidth = Math.max(maxWidth, lp.x + child.getMeasuredWidth());
				maxHeight = Math.max(maxHeight, lp.y + child.getMeasuredHeight());
			}
		}
		maxWidth += getPaddingLeft() + getPaddingRight();
		maxHeight += getPaddingTop() + getPaddingBottom();
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		// resolveSize keeps the wanted size under AT_MOST unless it passes the limit, and takes
		// the given size under EXACTLY.
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int left = getPaddingLeft() + lp.x;
				int top = getPaddingTop() + lp.y;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Params of any other type fail this check, and ViewGroup then converts them through
		// generateLayoutParams(p), which sets x and y to 0.
		return p instanceof LayoutParams;
	}

	/**
	 * Width and height as usual, plus the child's position x, y in pixels.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int x;
		public int y;

		public LayoutParams(int width, int height, int x, int y) {
			super(width, height);
			this.x = x;
			this.y = y;
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
