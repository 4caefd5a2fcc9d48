/*
 * Click handler for a back control that finishes the SocialShareActivity it was built with,
 * closing that screen.
 */
package com.obrinor.gps.view;

import android.view.View;

class SocialShareBackClickListener implements View.OnClickListener {
	final SocialShareActivity shareActivity;

	SocialShareBackClickListener(SocialShareActivity shareActivity) {
		this.shareActivity = shareActivity;
	}

	@Override
	public void onClick(View v) {
		shareActivity.finish();
	}
}
