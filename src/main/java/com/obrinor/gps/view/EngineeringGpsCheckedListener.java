/*
 * Checkbox handler that turns the recorder's simulated-location mode on or off; unchecking also
 * stops the fake location, while checking only sets the flag.
 */
package com.obrinor.gps.view;

import android.widget.CompoundButton;

import com.obrinor.gps.service.SportRecorder;

class EngineeringGpsCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final EngineeringAty activity;

    EngineeringGpsCheckedListener(EngineeringAty activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SportRecorder.getInstance().simulateMode = b;
        if (!b) {
            SportRecorder.getInstance().stopFakeLocation();
        }
    }
}
