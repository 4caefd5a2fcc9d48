/*
 * Handles item clicks from the checkable list dialog: it passes the chosen index to an optional
 * SelectionListener, then dismisses the dialog even when no callback is set.
 */
package com.obrinor.common.utils;

import com.obrinor.common.widget.ListDialog;

final class CheckChoiceListener implements ListDialog.ItemClickListener {
	final DialogUtils.SelectionListener callback;
	final ListDialog dialog;

	CheckChoiceListener(DialogUtils.SelectionListener callback, ListDialog dialog) {
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public void onItemSelected(int selectedItem) {
		if (callback != null) {
			callback.onItemSelected(selectedItem);
		}
		dialog.dismiss();
	}
}
