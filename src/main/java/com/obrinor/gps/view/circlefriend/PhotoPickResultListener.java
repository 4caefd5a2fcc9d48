/*
 * Handles the choice in the photo-source dialog for a new circle's avatar. Index 0 opens the
 * camera and any other index opens the image picker; either way the dialog then closes.
 */
package com.obrinor.gps.view.circlefriend;

import android.content.Intent;
import android.provider.MediaStore;

import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.widget.ListDialog;

/**
 * 选择图片源数据回调。
 *
 */
class PhotoPickResultListener implements ListDialog.ItemClickListener {

    final CircleAddActivity activity;
    final ListDialog dialog;

    PhotoPickResultListener(CircleAddActivity activity, ListDialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemSelected(int index) {
        if (index == 0) {
            // A new time-named uri is stored on the screen, so the camera writes the photo there
            // and the result for request 17 can be found at avatarUri.
            activity.avatarUri = StorageUtils.createTempImageUriWithTime();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.avatarUri);
            // Request codes 17 for the camera and 18 for the picker tell the screen's result
            // handler which source returned.
            activity.startActivityForResult(intent, 17);
        } else {
            // The picked photo is cropped into a temp file of its own: the result handler takes
            // its path from this uri.
            StorageUtils.createTempImageUriWithTime();
            Intent intent = new Intent(Intent.ACTION_PICK);
            // The type limits the picker to image content of any format.
            intent.setType("image/*");
            activity.startActivityForResult(intent, 18);
        }
        // The dialog closes after either choice.
        dialog.dismiss();
    }

}
