/*
 * Runnable that scrolls a WheelView to the top of item position, for example 3 * 40 = 120. It then
 * selects position + offset and notifies.
 */
package com.obrinor.common.widget.picker;

class ScrollToItemTask implements Runnable {
    final WheelView wheelView;
    final int position;

    ScrollToItemTask(WheelView wheelView, int position) {
        this.wheelView = wheelView;
        this.position = position;
    }

    @Override
    public void run() {
        wheelView.smoothScrollTo(0, position * wheelView.itemHeight);
        wheelView.selectedIndex = (position + wheelView.offset);
        wheelView.notifySelected();
    }
}
