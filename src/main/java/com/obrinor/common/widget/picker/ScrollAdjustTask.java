/*
 * Runnable that settles a WheelView one item past the captured offset. It smooth-scrolls to
 * initialY - offset + itemHeight, sets the selected index and notifies.
 */
package com.obrinor.common.widget.picker;

class ScrollAdjustTask implements Runnable {

    final WheelView.ScrollerTask owner;
    final int offset;
    final int position;

    ScrollAdjustTask(WheelView.ScrollerTask owner, int offset, int position) {
        this.owner = owner;
        this.offset = offset;
        this.position = position;
    }

    @Override
    public void run() {
        owner.wheelView.smoothScrollTo(0, owner.wheelView.initialY - offset + owner.wheelView.itemHeight);
        // The task's own offset field is a different value from wheelView.offset used here. For
        // example, position 2 with wheelView.offset 1 selects index 4.
        owner.wheelView.selectedIndex = position + owner.wheelView.offset + 1;
        owner.wheelView.notifySelected();
    }
}
