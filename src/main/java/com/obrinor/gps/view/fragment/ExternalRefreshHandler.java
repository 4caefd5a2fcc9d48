/*
 * Pull-to-refresh handler for SyncFromBrytonFragment: starting a refresh asks the fragment to
 * request its record list, and a pull is accepted only when the content allows it.
 */
package com.obrinor.gps.view.fragment;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class ExternalRefreshHandler implements PtrHandler {
    final SyncFromBrytonFragment outer;

    ExternalRefreshHandler(SyncFromBrytonFragment sync) {
        outer = sync;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptr) {
        outer.requestRecordList();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptr, View content, View header) {
        // Defers to the library's default check, which allows pulling only while the content view
        // cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptr, content, header);
    }
}
