/*
 * Callback for a checked change, given the list, the button, its row position and the new state.
 */
package com.obrinor.gps.view.adapter2;

import android.view.ViewGroup;
import android.widget.CompoundButton;

public interface OnItemCheckedChangeListener {
    public void onItemCheckedChanged(ViewGroup parent, CompoundButton button, int position, boolean isChecked);
}
