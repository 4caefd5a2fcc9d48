/*
 * Shows the text chosen in a ListPicker in distanceView and re-enables distanceLayout, so the
 * choice is kept only as displayed text.
 */
package com.obrinor.gps.view.event;

import com.obrinor.common.widget.picker.ListPicker;

class OptionPickerListener implements ListPicker.OnSelectListener {

    final  AddEventHistoryActivity activity;

    OptionPickerListener(AddEventHistoryActivity activity){
        this.activity = activity;
    }


    @Override
    public void onSelect(String text, int index) {
        activity.distanceView.setText(text);
        activity.distanceLayout.setEnabled(true);
    }
}
