/*
 * Copies a chat message's text to the system clipboard from the long-press menu, then closes that
 * menu.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

class CopyClickListener implements View.OnClickListener {
	final TextView messageText;
	final Dialog dialog;
	final ChatAdapter outerAdapter;

	CopyClickListener(ChatAdapter outerAdapter, TextView messageText,
			Dialog dialog) {
		this.outerAdapter = outerAdapter;
		this.messageText = messageText;
		this.dialog = dialog;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		ClipboardManager manager = (ClipboardManager) outerAdapter.context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		try {
			// Takes the text as currently shown in the TextView and stores it under the clip label
			// text.
			ClipData clip = ClipData.newPlainText("text",
					messageText.getText());
			manager.setPrimaryClip(clip);
			Toast.makeText(outerAdapter.context,
					"已复制", Toast.LENGTH_SHORT)
					.show();
		} catch (Exception e) {
			// A failure is only printed and no toast appears, but the dialog is still dismissed
			// below.
			e.printStackTrace();
		}
		dialog.dismiss();
	}
}
