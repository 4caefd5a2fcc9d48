/*
 * Drives a slide-to-unlock control by writing drag state straight into the fields of the
 * LockScreenView it holds. DOWN inside touchAreaRight starts a drag. MOVE tracks x, redraws,
 * reports onSlide past twice startX, and ends the drag at the end threshold. UP either hides the
 * view and calls onUnlock, or snaps the slider back and calls onReset.
 */
package com.obrinor.gps.view.custome;

import android.view.MotionEvent;
import android.view.View;

class LockScreenTouchListener implements View.OnTouchListener {
	LockScreenTouchListener(LockScreenView lockScreenView) {
		this.lockView = lockScreenView;
	}

	final LockScreenView lockView;

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_MOVE && lockView.dragging) {

			try {
				lockView.currentX = event.getX();
			} catch (Exception e) {
				e.printStackTrace();
			}
			lockView.moved = true;
			// End threshold = viewWidth - startX - sliderWidth - endPadding. For example, 1000 -
			// 20 - 100 - 10 = 870.
			if (lockView.currentX >= (lockView.viewWidth - lockView.startX - lockView.sliderWidth - lockView.endPadding)) {
				lockView.currentX = lockView.startX;
				if (null != lockView.unlockListener) {
					lockView.dragging = false;
				}
			} else if (lockView.currentX > lockView.startX) {
				lockView.invalidate();
				if (null != lockView.unlockListener && lockView.currentX > (lockView.startX + lockView.startX)) {
					lockView.unlockListener.onSlide();
				}
			} else {
				lockView.currentX = lockView.startX;
			}

		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A drag still active at release never reached the end, so it snaps back to startX.
			// Only when MOVE has already cleared dragging at the threshold does UP read the real
			// x, which lets the check below unlock.
			if (lockView.dragging) {
				lockView.currentX = lockView.startX;
			} else {
				try {
					lockView.currentX = event.getX();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			lockView.dragging = false;
			if (null != lockView.unlockListener) {
				if (lockView.currentX >= (lockView.viewWidth - lockView.startX - lockView.sliderWidth - lockView.endPadding) && lockView.moved) {
					lockView.setVisibility(View.GONE);
					lockView.currentX = lockView.startX;
					if (null != lockView.unlockListener) {
						lockView.dragging = false;
						lockView.unlockListener.onUnlock();
					}
				} else {
					lockView.currentX = lockView.startX;
					lockView.unlockListener.onReset();
					lockView.invalidate();
				}
			}
		}
		// DOWN clears moved, so an unlock needs a fresh MOVE. A drag starts only when x is at or
		// left of touchAreaRight.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			lockView.moved = false;
			if (event.getX() <= lockView.touchAreaRight) {
				lockView.dragging = true;
			}
		}

		// Returning false leaves the event unconsumed.
		return false;

	}
}
