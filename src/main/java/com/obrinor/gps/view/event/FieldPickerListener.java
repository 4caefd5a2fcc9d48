/*
 * Shows the text picked from a ListPicker in typeView and re-enables typeLayout; the displayed
 * text alone records the choice.
 */
package com.obrinor.gps.view.event;

import com.obrinor.common.widget.picker.ListPicker;

class FieldPickerListener implements ListPicker.OnSelectListener {

    final  AddEventHistoryActivity activity;

    FieldPickerListener(AddEventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSelect(String text, int index) {
        activity.typeView.setText(text);
        activity.typeLayout.setEnabled(true);
    }
}
