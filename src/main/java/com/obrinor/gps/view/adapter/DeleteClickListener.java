/*
 * Handles the delete entry of the message menu: closes the menu, then either asks ChatActivity for
 * a confirmation dialog or, with no network, shows a toast.
 */
package com.obrinor.gps.view.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.obrinor.gps.R;
import com.obrinor.gps.model.Privately;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.ChatActivity;

class DeleteClickListener implements View.OnClickListener {
	final Privately message;
	final Dialog dialog;
	final ChatAdapter outerAdapter;

	DeleteClickListener(ChatAdapter outerAdapter, Dialog dialog,
			Privately message) {
		this.outerAdapter = outerAdapter;
		this.dialog = dialog;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// Dismissed first so the menu is gone whichever branch follows.
		dialog.dismiss();
		// The confirmation is offered only when the network is available; otherwise nothing is
		// deleted.
		if (AppHelper.isNetworkAvailable(outerAdapter.context)) {
			((ChatActivity) outerAdapter.context).showDeleteDialog(
					"确定删除吗?", new DeleteConfirmListener(this));
		} else {
			Toast.makeText(outerAdapter.context,
					outerAdapter.context.getResources().getString(
							R.string.network_check), Toast.LENGTH_SHORT).show();
		}

	}
}
