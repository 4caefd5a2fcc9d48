package com.obrinor.gps.view;

import android.widget.CompoundButton;

/**
 * Stores sex 1 on any change of the male button, whether checked or unchecked.
 */
class SexMaleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FirstSetInfoActivity activity;

    SexMaleCheckedListener(FirstSetInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        this.activity.prefs.put("sex", 1);
    }
}
