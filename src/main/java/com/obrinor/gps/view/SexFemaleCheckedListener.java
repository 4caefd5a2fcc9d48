/*
 * Unchecking writes nothing, so the stored value changes only when one of the sex buttons becomes
 * checked.
 */
package com.obrinor.gps.view;

import android.widget.CompoundButton;

/**
 * Stores sex 2 when the female button becomes checked.
 */
class SexFemaleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final FirstSetInfoActivity activity;

    SexFemaleCheckedListener(FirstSetInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            this.activity.prefs.put("sex", 2);
        }
    }
}
