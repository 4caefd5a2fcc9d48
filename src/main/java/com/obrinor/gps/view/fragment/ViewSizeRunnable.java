/*
 * Records effectLayout's size as the canvas size, then calls applySmallEffect with fixed
 * arguments. getWidth and getHeight return zero before layout, so this must run after effectLayout
 * has been laid out.
 */
package com.obrinor.gps.view.fragment;

class ViewSizeRunnable implements Runnable {
	private final WaterMarkFragment fragment;

	ViewSizeRunnable(WaterMarkFragment waterMarkFragment) {
		fragment = waterMarkFragment;
	}

	@Override
	public void run() {

		fragment.canvasWidth = fragment.effectLayout.getWidth();
		fragment.canvasHeight = fragment.effectLayout.getHeight();

		int blueColor = 0x11000001;
		// Perform first filter
		fragment.applySmallEffect(1, blueColor, 0, -1,
				null, 0);
	}
}
