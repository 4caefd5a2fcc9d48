/*
 * Wheel listener that copies each selected item string into the ListPicker's selectedItem,
 * ignoring the index and whether the user scrolled.
 */
package com.obrinor.common.widget.picker;

class TextSelectListener implements WheelView.OnWheelListener {

    final ListPicker picker;

    TextSelectListener(ListPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onItemSelected(boolean isUserScroll, int index, String item) {
        picker.selectedItem = item;
    }
}
