/*
 * List handler that saves the picked weight, shows it with the kilogram unit, and closes the
 * picker dialog.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.R;

class WeightPickListener implements AdapterView.OnItemClickListener {
    final FirstSetInfoActivity activity;
    final Dialog dialog;

    WeightPickListener(FirstSetInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position maps to kilograms by adding 20, so position 40 stores 60; the stored value is
        // then read back for display.
        this.activity.prefs.put("weight", i + 20).commit();
        this.activity.textSecond = String.valueOf(this.activity.prefs.getInt(
                "weight", 60)) + " "
                + this.activity.getString(R.string.kilogram);
        this.activity.weightValue.setText(this.activity.textSecond);
        dialog.dismiss();
    }
}
