/*
 * Receives a list picker selection: shows the chosen text in yearView, stores its position in
 * selectedIndex and re-enables yearLayout.
 */
package com.obrinor.gps.view.event;

import com.obrinor.common.widget.picker.ListPicker;

class ChoicePickerListener implements ListPicker.OnSelectListener {

    final  AddEventHistoryActivity activity;

    ChoicePickerListener(AddEventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSelect(String text, int index) {
        activity.yearView.setText(text);
        activity.selectedIndex = index;
        activity.yearLayout.setEnabled(true);
    }
}
