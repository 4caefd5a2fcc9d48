/*
 * Resends a failed chat message from the resend menu through ChatActivity, then closes the menu.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.view.View;

import com.obrinor.gps.model.Privately;
import com.obrinor.gps.view.ChatActivity;

class ResendClickListener implements View.OnClickListener {
	final Privately message;
	final Dialog dialog;
	final ChatAdapter outerAdapter;

	ResendClickListener(ChatAdapter outerAdapter, Privately message,
			Dialog dialog) {
		this.outerAdapter = outerAdapter;
		this.message = message;
		this.dialog = dialog;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		String content = message.getContent();
		// Strips runs of Unicode other-symbol characters before resending, e.g. hi☺☺ becomes hi.
		content = content.replaceAll("\\p{So}+", "");
		((ChatActivity) outerAdapter.context).sendMessage(
				content, true, false);
		dialog.dismiss();
	}
}
