/*
 * Focus listener that scrolls share_scrollview to the bottom, but only when the watched view gains
 * focus; losing focus does nothing.
 */
package com.obrinor.gps.view;

import android.view.View;
import android.widget.ScrollView;

import com.obrinor.gps.R;

class SocialShareFocusListener implements View.OnFocusChangeListener {
	final SocialShareActivity shareActivity;

	SocialShareFocusListener(SocialShareActivity shareActivity) {
		this.shareActivity = shareActivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			ScrollView scrollView = (ScrollView) shareActivity.findViewById(R.id.share_scrollview);
			// fullScroll with FOCUS_DOWN jumps to the end of the scroll content.
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}
}
