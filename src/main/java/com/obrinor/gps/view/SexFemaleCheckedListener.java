package com.obrinor.gps.view;

import android.widget.CompoundButton;

/**
 * Stores sex 2 on any change of the female button; b is not read.
 */
class SexFemaleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FirstSetInfoActivity activity;

    SexFemaleCheckedListener(FirstSetInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        this.activity.prefs.put("sex", 2);
    }
}
