/*
 * Shows the text chosen in a ListPicker in stateView and re-enables stateLayout, keeping only the
 * displayed text as the choice.
 */
package com.obrinor.gps.view.event;

import com.obrinor.common.widget.picker.ListPicker;

class UnitPickerListener implements ListPicker.OnSelectListener {

    final  AddEventHistoryActivity activity;

    UnitPickerListener(AddEventHistoryActivity activity){
        this.activity = activity;
    }


    @Override
    public void onSelect(String text, int index) {
        activity.stateView.setText(text);
        activity.stateLayout.setEnabled(true);
    }
}
