/*
 * Caps the comment plus the share text at 140 characters. After each edit it cuts the comment to
 * 140 minus textLength, or shows the remaining count when that label is visible.
 */
package com.obrinor.gps.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obrinor.gps.R;

class SocialCommentLengthWatcher implements TextWatcher {
	final SocialShareActivity shareActivity;

	SocialCommentLengthWatcher(SocialShareActivity shareActivity) {
		this.shareActivity = shareActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		int noteLen = shareActivity.commentsEdit.getText().length();
		// Example: textLength 100 and a 45-character comment give remain -5, so the comment is cut
		// to 40 characters.
		int remain = 140 - noteLen - shareActivity.textLength;
		if (remain < 0) {
			// This setText re-enters afterTextChanged, where remain is now 0, so the cutting stops
			// after one pass.
			shareActivity.commentsEdit.setText(shareActivity.commentsEdit.getText().toString()
					.substring(0, 140 - shareActivity.textLength));
			shareActivity.commentsEdit.setSelection(shareActivity.commentsEdit.getText().length());
		}
		else if (shareActivity.commentsMaxTv.getVisibility() == View.VISIBLE) {
			shareActivity.commentsMaxTv.setText(String.format(
					shareActivity.getResources().getString(R.string.share_comment_max), remain));
		}
	}
}
