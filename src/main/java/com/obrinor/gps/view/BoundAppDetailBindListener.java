/*
 * Toggles the binding of the app shown on the detail screen when its button is pressed. When
 * AppHelper reports no network it only shows a warning toast; otherwise it calls the activity's
 * unbind or bind method based on the model's bound flag.
 */
package com.obrinor.gps.view;

import android.view.View;

import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;

class BoundAppDetailBindListener implements View.OnClickListener {
    final BoundAppDetailActivity activity;

    BoundAppDetailBindListener(final BoundAppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean isOffline = AppHelper.isNetworkAvailable(activity);
        if (!isOffline) {
            ToastUtil.getInstance().show(R.string.check_net_work_warning);
        } else {
            // An isBound of -1 means not bound, so the press binds; any other value counts as
            // bound, so the press unbinds.
            if (activity.info.getIsBound() != -1) {
                activity.unbindApp(activity.info);
            } else {
                activity.bindApp(activity.info);
            }
        }

    }
}
