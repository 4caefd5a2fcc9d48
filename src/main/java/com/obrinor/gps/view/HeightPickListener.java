/*
 * List handler that saves the picked height, shows it with the cm unit, and closes the picker
 * dialog.
 */
package com.obrinor.gps.view;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.obrinor.gps.R;

class HeightPickListener implements AdapterView.OnItemClickListener {
    final FirstSetInfoActivity activity;
    final Dialog dialog;

    HeightPickListener(FirstSetInfoActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position maps to centimetres by adding 100, so position 70 stores 170; the value is then
        // read back for display.
        this.activity.prefs.put("height", i + 100).commit();
        this.activity.textFirst = String.valueOf(this.activity.prefs.getInt(
                "height", 170)) + " "
                + this.activity.getString(R.string.cm);
        this.activity.heightValue.setText(this.activity.textFirst);
        dialog.dismiss();
    }
}
