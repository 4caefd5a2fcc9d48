/*
 * Runs the deletion once the user confirms, passing the message's pmid to ChatActivity through the
 * DeleteClickListener it came from.
 */
package com.obrinor.gps.view.adapter;

import com.obrinor.gps.view.ChatActivity;

class DeleteConfirmListener implements ChatActivity.ConfirmListener {

	final DeleteClickListener deleteListener;

	DeleteConfirmListener(DeleteClickListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public void onConfirm() {
		((ChatActivity) deleteListener.outerAdapter.context)
				.deleteMessage(deleteListener.message.getPmid());
	}
}
