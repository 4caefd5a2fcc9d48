/*
 * Handles the photo-source chooser for the avatar. Option 0 starts the camera, and any other
 * option opens the gallery picker; the chooser is dismissed afterwards in both cases.
 */
package com.obrinor.gps.view.settings;

import android.net.Uri;

import com.obrinor.common.widget.ListDialog;

import java.io.File;

class PhotoSourceChooseListener implements ListDialog.ItemClickListener {

	final UserInfoSettingActivity settingActivity;
	final ListDialog chooser;

	PhotoSourceChooseListener(UserInfoSettingActivity activity, ListDialog chooser) {
		this.settingActivity = activity;
		this.chooser = chooser;
	}

	@Override
	public void onItemSelected(int option) {
		if (option == 0) {
			// photoUri is pointed at the file under avatarFilePath before takePhoto runs, giving
			// the camera capture a target location.
			settingActivity.photoUri = Uri.fromFile(new File(settingActivity.avatarFilePath));
			settingActivity.takePhoto();
		} else {
			settingActivity.pickImageFromGallery();
		}
		chooser.dismiss();
	}
}
