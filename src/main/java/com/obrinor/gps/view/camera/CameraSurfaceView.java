/*
 * Supplies the SurfaceHolder that CameraController.startPreview draws into. The constructor sets a
 * transparent format and the push-buffer type, which Android releases before 3.0 need for camera
 * preview, and registers itself as callback. The three callbacks only log, so surface creation,
 * resizing or destruction never starts or stops the preview.
 */
package com.obrinor.gps.view.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obrinor.common.utils.LogUtils;

public class CameraSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	final private String TAG = CameraSurfaceView.class.getSimpleName();

	private SurfaceHolder surfaceHolder;

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceHolder = getHolder();
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogUtils.log(TAG, "---------------surfaceCreated---------------");
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LogUtils.log(TAG, "---------------surfaceChanged---------------");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogUtils.log(TAG, "---------------surfaceDestroyed---------------");
	}

	public SurfaceHolder getSurfaceHolder(){
		return surfaceHolder;
	}

}
