/*
 * Runnable that smooth-scrolls a WheelView to initialY minus the captured offset, so initialY 300
 * and offset 20 scroll to 280. It then selects position + wheelView.offset and notifies.
 */
package com.obrinor.common.widget.picker;

class ScrollByOffsetTask implements Runnable {

    final WheelView.ScrollerTask owner;
    final int offset;
    final int position;

    ScrollByOffsetTask(WheelView.ScrollerTask owner, int offset, int position) {
        this.owner = owner;
        this.offset = offset;
        this.position = position;
    }

    @Override
    public void run() {
        owner.wheelView.smoothScrollTo(0, owner.wheelView.initialY - offset);
        owner.wheelView.selectedIndex = position + owner.wheelView.offset;
        owner.wheelView.notifySelected();
    }
}
