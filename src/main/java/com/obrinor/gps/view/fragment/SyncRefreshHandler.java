/*
 * Pull-to-refresh handler for SyncFromExternalFragment: starting a refresh calls the fragment's
 * syncRecordList, and a pull is accepted only when the content allows it.
 */
package com.obrinor.gps.view.fragment;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class SyncRefreshHandler implements PtrHandler {
    final SyncFromExternalFragment outer;

    SyncRefreshHandler(SyncFromExternalFragment sync) {
        outer = sync;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptr) {
        outer.syncRecordList();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptr, View content, View header) {
        // Defers to the library's default check, which permits pulling only while the content view
        // cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptr, content, header);
    }
}
