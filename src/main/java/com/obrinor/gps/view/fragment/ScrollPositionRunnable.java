/*
 * Restores WaterMarkFragment's saved horizontal scroll of effectScroll for the current tab. Tab 0
 * uses savedFilterScroll, tab 1 uses savedWaterMarkScroll, and other tabs do nothing; the vertical
 * offset is kept.
 */
package com.obrinor.gps.view.fragment;

class ScrollPositionRunnable implements Runnable {
	private final WaterMarkFragment fragment;

	ScrollPositionRunnable(WaterMarkFragment waterMarkFragment) {
		fragment = waterMarkFragment;
	}

	@Override
	public void run() {

		// recover previous scroll positions
		if (fragment.currentTab == 0) {
			fragment.effectScroll.scrollTo(fragment.savedFilterScroll,
					fragment.effectScroll.getScrollY());
		} else if (fragment.currentTab == 1) {
			fragment.effectScroll.scrollTo(fragment.savedWaterMarkScroll,
					fragment.effectScroll.getScrollY());
		}
	}
}
