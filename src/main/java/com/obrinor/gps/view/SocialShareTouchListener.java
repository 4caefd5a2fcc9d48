/*
 * Touch listener that scrolls share_scrollview to the bottom on every touch event, whether down,
 * move or up.
 */
package com.obrinor.gps.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.obrinor.gps.R;

class SocialShareTouchListener implements View.OnTouchListener {
	final SocialShareActivity shareActivity;

	SocialShareTouchListener(SocialShareActivity shareActivity) {
		this.shareActivity = shareActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ScrollView scrollView = (ScrollView) shareActivity.findViewById(R.id.share_scrollview);
		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		// Returning false leaves the event unconsumed, so the touched view still handles it as
		// usual.
		return false;
	}
}
