/*
 * Click listener that ignores which view was clicked and starts an automatic refresh on
 * SyncFromBrytonFragment's refreshLayout.
 */
package com.obrinor.gps.view.fragment;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener {
    final SyncFromBrytonFragment outer;
    
    EmptyViewClickListener(SyncFromBrytonFragment sync) {
        outer = sync;
    }

    @Override
    public void onClick(View view) {
        outer.refreshLayout.autoRefresh();
    }
}
