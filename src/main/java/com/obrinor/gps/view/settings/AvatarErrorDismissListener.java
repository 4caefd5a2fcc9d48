/*
 * Dialog button handler for the avatar-upload failure alert; a press only dismisses the dialog,
 * and the stored task is not used.
 */
package com.obrinor.gps.view.settings;

import android.content.DialogInterface;

class AvatarErrorDismissListener implements DialogInterface.OnClickListener {

    final AvatarUploadTask task;

    AvatarErrorDismissListener(AvatarUploadTask task) {
        this.task = task;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
