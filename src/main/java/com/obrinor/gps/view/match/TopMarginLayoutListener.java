/*
 * One-shot layout listener: once the search view has been laid out, it sets the refresh list's top
 * margin to the search box's height so the list starts below it.
 */
package com.obrinor.gps.view.match;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

class TopMarginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MatchActivity activity;

    TopMarginLayoutListener(MatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistered first, because setLayoutParams below triggers another layout pass that
        // would otherwise run this again.
        activity.searchView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        int searchBoxHeight = activity.searchView.getHeight();
        // The cast requires refreshList to sit directly inside a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.refreshList.getLayoutParams();
        params.topMargin = searchBoxHeight;
        activity.refreshList.setLayoutParams(params);
    }
}
