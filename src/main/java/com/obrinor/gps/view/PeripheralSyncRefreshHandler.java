/*
 * Pull-to-refresh handler for the peripheral sync screen. A started refresh calls the activity's
 * startSync, and pulling is allowed only when the library's default check says the content can be
 * pulled down.
 */
package com.obrinor.gps.view;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PeripheralSyncRefreshHandler implements PtrHandler {

    final PeripheralSyncActivity activity;

    PeripheralSyncRefreshHandler(PeripheralSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.startSync();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

}
