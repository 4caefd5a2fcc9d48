/*
 * Click handler that closes the engineering activity by finishing it; nothing else is saved or
 * reset here.
 */
package com.obrinor.gps.view;

import android.view.View;

class CloseEngineeringClickListener implements View.OnClickListener {
    final EngineeringAty activity;

    CloseEngineeringClickListener(EngineeringAty activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
