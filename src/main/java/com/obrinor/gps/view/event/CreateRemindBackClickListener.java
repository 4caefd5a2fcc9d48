/*
 * Routes a tap on the back control through CreateRemindActivity.onBackPressed, so it behaves like
 * the system back key.
 */
package com.obrinor.gps.view.event;

import android.view.View;

class CreateRemindBackClickListener implements View.OnClickListener{
    final CreateRemindActivity activity;

    CreateRemindBackClickListener(CreateRemindActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
