/*
 * Links the pull-to-refresh layout to BrytonSearchFragment: a started refresh calls
 * ensureBluetoothAndScan. Pulling is allowed only when the library's default check finds the
 * content scrolled to its top.
 */
package com.obrinor.gps.view.fragment;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class PullToRefreshHandler implements PtrHandler {
    final BrytonSearchFragment fragment;

    PullToRefreshHandler(BrytonSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        fragment.ensureBluetoothAndScan();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }
}
