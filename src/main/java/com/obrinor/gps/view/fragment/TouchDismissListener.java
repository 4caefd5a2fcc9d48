/*
 * Closes and forgets the fragment's mode popup on any touch of the root view.
 */
package com.obrinor.gps.view.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener {

	final TakePictureFragment owner;

	TouchDismissListener(TakePictureFragment owner) {
		this.owner = owner;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		if ((this.owner.modePopup != null) && this.owner.modePopup.isShowing()) {
			this.owner.modePopup.dismiss();
			this.owner.modePopup = null;
		}
		// Returning false leaves the touch unconsumed for further handling.
		return false;
	}
}
