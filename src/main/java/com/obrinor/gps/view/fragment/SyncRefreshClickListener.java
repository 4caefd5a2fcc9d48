/*
 * Click listener that ignores which view was clicked and starts an automatic refresh on
 * SyncFromExternalFragment's mPtrFrame.
 */
package com.obrinor.gps.view.fragment;

import android.view.View;

class SyncRefreshClickListener implements View.OnClickListener {
    final SyncFromExternalFragment outer;

    SyncRefreshClickListener(SyncFromExternalFragment sync) {
        outer = sync;
    }

    @Override
    public void onClick(View view) {
        outer.mPtrFrame.autoRefresh();
    }
}
