/*
 * Checkbox handler that shows the GPS floating view when checked, and when unchecked removes the
 * view tagged float_tag_gps from the window and from FloatingTextView's registry.
 */
package com.obrinor.gps.view;

import android.content.Context;
import android.view.WindowManager;
import android.widget.CompoundButton;

class FloatWindowCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final EngineeringAty activity;

    FloatWindowCheckedListener(EngineeringAty activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            this.activity.showGpsFloatingView();
        } else {
            // The WindowManager is fetched lazily from the application context if it was not set
            // before.
            if (this.activity.windowManager == null) {
                this.activity.windowManager = (WindowManager) this.activity.getApplicationContext().
                        getSystemService(Context.WINDOW_SERVICE);
            }
            this.activity.windowManager.removeView(FloatingTextView.getByTag("float_tag_gps"));
            FloatingTextView.removeByTag("float_tag_gps");
        }
    }
}
