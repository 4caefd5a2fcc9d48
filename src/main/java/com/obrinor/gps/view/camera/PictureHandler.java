/*
 * Receives the JPEG from takePicture, decodes it, stops the preview and passes the bitmap through
 * processBitmap and saveBitmap. capturing is cleared first, so a new shot can be requested even
 * when the data is null or cannot be decoded.
 */
package com.obrinor.gps.view.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

/**
 * 图片回调类
 */
class PictureHandler implements Camera.PictureCallback {
	
	final CameraController controller;
	
	PictureHandler(CameraController controller){
		this.controller = controller;
	}

	@Override
	public void onPictureTaken(final byte[] data, final Camera camera) {
		Bitmap bmp = null;
		controller.capturing = false;
		if (data != null) {
			bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
			controller.camera.stopPreview();
			controller.previewing = false;
		}
		if (bmp != null) {
			float degree = controller.displayOrientation;
			boolean mirror = false;

			//拍摄的照片转换到正确的方向
			if (controller.cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// Front camera: the rotation is negated and the image mirrored, e.g. 90 becomes
				// -90.
				degree =  0 - degree;
				mirror = true;
			}

			Bitmap newbmp = controller.processBitmap(bmp, degree, mirror); //图片裁剪处理
			controller.saveBitmap(newbmp);
			bmp.recycle();
			bmp = null;
		}
	}
}
