/*
 * Positions the progress marker and progress label once layout has measured them. The listener
 * removes itself first, sizes the marker to 8 by 5 dp and centres it on the anchor view's x
 * position, then derives the label's left margin from half the screen width scaled by
 * activity.progressRatio and clamps it to the available space.
 */
package com.obrinor.gps.view.obtion;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.obrinor.gps.support.AppHelper;

class ExplainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ObtionDetailExplainActivity activity;
	final View anchorView;

	ExplainLayoutListener(ObtionDetailExplainActivity activity, View anchorView) {
		this.activity = activity;
		this.anchorView = anchorView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onGlobalLayout() {
		// Removed before the layout params change below, because those changes trigger another
		// layout pass that would otherwise call this listener again.
		activity.progressText.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				(int) (8 * dm.density), (int) (5 * dm.density));
		Display display = activity.getWindowManager().getDefaultDisplay();
		int widthPixels;
		// Display.getSize is available from API 13; older devices use the older getWidth call.
		if (Build.VERSION.SDK_INT >= 13) {
			Point size = new Point();
			display.getSize(size);
			widthPixels = size.x;
		} else {
			widthPixels = display.getWidth();
		}
		int halfWidth = widthPixels / 2;
		// Example: density 2 and a 1080 px screen give halfWidth 540; with progressRatio 0.5 this
		// is 3 + (540 + 4) * 0.5 = 275 px, before the 20 dp offset is added.
		int textMargin = (int) (1.5F * dm.density + (halfWidth + 2 * dm.density)
				* activity.progressRatio);
		textMargin += AppHelper.dipToPx(activity.getApplicationContext(), 20);
		if (textMargin > 250) {
			textMargin += AppHelper.dipToPx(activity.getApplicationContext(),
					5);
		}
		int parentLeft = (int) anchorView.getX();
		// Subtracting half the marker's measured width centres it on the anchor's x position.
		int leftMargin = parentLeft - activity.progressTop.getMeasuredWidth()
				/ 2;
		params.setMargins(leftMargin, 0, 0, 0);
		activity.progressTop.setLayoutParams(params);

		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// Pulls the label back by 4.5 dp before the upper bound check that follows.
		textMargin -= (int) (4.5 * dm.density);
		if (textMargin > halfWidth - activity.progressText.getWidth() - halfWidth
				/ 50 * dm.density) {
			textMargin = (int) (halfWidth - activity.progressText.getWidth()
					/ 2 - halfWidth / 50 * dm.density)
					- AppHelper.dipToPx(activity.getApplicationContext(),
							activity.joinButton.getWidth())
					+ AppHelper.dipToPx(activity.getApplicationContext(), 10);
		}

		// A negative margin falls back to an offset from the screen midpoint, less the label
		// width, plus 10 dp.
		if (textMargin < 0) {
			AppHelper.dipToPx(activity.getApplicationContext(), 10);
			textMargin = halfWidth - activity.progressText.getWidth()
					+ AppHelper.dipToPx(activity.getApplicationContext(), 10);
		}

		textParams.setMargins(textMargin, 0, 0, 0);
		activity.progressText.setLayoutParams(textParams);
	};
}
