/*
 * Closes the owning BaseDialogFragment through closeDialog when the back key reaches the dialog,
 * and consumes that key. Any other key returns false, so default handling goes on.
 */
package com.obrinor.gps.view.fragment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {
	private final BaseDialogFragment dialogFragment;

	DialogBackKeyListener(BaseDialogFragment baseDialogFragment) {
		dialogFragment = baseDialogFragment;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		// The key action is not checked, so this runs for each back-key event delivered.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// 处理BACK按键关闭对话框
			dialogFragment.closeDialog();
			result = true;
		}
		return result;
	}
}
