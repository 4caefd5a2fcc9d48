/*
 * Wraps one android.hardware.Camera as a process-wide singleton. open picks a camera id, then
 * openCamera sets flash, JPEG format, picture and preview sizes from CameraSizeHelper, focus and
 * display orientation, and startPreview binds a SurfaceHolder. takePicture hands the shot to
 * PictureHandler, which calls back into processBitmap and saveBitmap; saveBitmap writes the JPEG,
 * reports the path through CaptureListener and then releases the camera. camera, previewing,
 * capturing, displayOrientation and cameraFacing are package-visible because PictureHandler reads
 * and writes them. open must run first, since it stores the view size, mode and listener the other
 * calls use.
 */
package com.obrinor.gps.view.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Environment;
import android.view.SurfaceHolder;

import com.obrinor.common.utils.LogUtils;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.gps.application.MyApplication;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraController {

	private final String TAG = CameraController.class.getSimpleName();

	// 方向
	private final int ROTATION_0 = 0;
	// 方向
	private final int ROTATION_90 = 90;
	// 方向
	private final int ROTATION_180 = 180;
	// 方向
	private final int ROTATION_270 = 270;

	private Activity activity;
	// 最小有效存储空间
	public final int MIN_FREE_SPACE = 10 * 1024 * 1024;

	/**
	 * View size as passed to open; chooseBestSize swaps it to compare with camera sizes, and
	 * processBitmap scales output to it.
	 */
	private int viewWidth;
	private int viewHeight;

	private static CameraController instance;

	/**
	 * Null whenever no camera is held; release sets it back to null.
	 */
	Camera camera;

	// 相机参数
	private Parameters parameters;

	/**
	 * 相机预览是否启动
	 */
	boolean previewing = false;

	/**
	 * 无效ID
	 */
	private final int INVALID_ID = -1;

	/**
	 * 当前摄像头的方向
	 */
	int displayOrientation = ROTATION_90;

	/**
	 * 当前正在打开相机
	 */
	private boolean opening = false;

	/**
	 * 当前拍照是否正在进行
	 */
	boolean capturing = false;

	/**
	 * 设备方向mode
	 */
	private int mode;

	/**
	 * 设备方向
	 */
	private int rotation;

	/**
	 * 拍照的类型
	 */
	int cameraFacing;

	/**
	 * 图片回调类
	 */
	Camera.PictureCallback pictureCallback = new PictureHandler(this);

	/**
	 * 拍照和打开相机的监听器
	 */
	private CaptureListener sizeHelper;

	/**
	 * 单例模式，获取摄像头操作对象
	 * @return CameraController
	 */
	public synchronized static CameraController getInstance() {
		if (instance == null) {
			instance = new CameraController();
		}
		return instance;
	}
	
	private CameraController(){
		
	}

	/**
	 * Opens the first back camera (falling back to front), or the first camera with the given
	 * facing. onCameraOpened runs after openCamera returns, only when a camera is then open.
	 * numberOfCameras and numberOfBackCameras are not read.
	 */
	public void open(Activity activity, int facing,
			CaptureListener sizeHelper,
			int viewWidth, int viewHeight, boolean backFacingCameraIsDefault,
			int numberOfCameras, int numberOfBackCameras, int mode,
			String flashModeName) {
		LogUtils.log(TAG, "---------------doOpenCamera---------------");

		this.activity = activity;
		this.sizeHelper = sizeHelper;
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		this.mode = mode;

		rotation = this.activity.getWindowManager().getDefaultDisplay()
				.getRotation();

		// Mode 2 is treated as landscape: rotation 1 gives 0 and rotation 3 gives 180, and any
		// other rotation keeps the previous value. Every other mode uses 90.
		if (this.mode == 2) {
			//横屏
			if (rotation == 1) {// 对应竖屏的顶部以自然方向朝下的角度
				displayOrientation = 0;
			} else if (rotation == 3) {// 对应竖屏的顶部以自然方向朝上的角度
				displayOrientation = 180;
			}
		} else {
			//竖屏
			// 这个是相机本身坐标系对应的方向，不要根据rotation来判断
			displayOrientation = 90;
		}

		// 打开相机
		if (backFacingCameraIsDefault) {
			int backCameraId = findBackCamera();
			int frontCameraId = findFrontCamera();
			// The back camera wins; the front one is used only when no back camera exists, and
			// cameraFacing records which was taken so flash and mirroring follow it.
			int cameraId = backCameraId != INVALID_ID ? backCameraId
					: frontCameraId;
			if (cameraId == INVALID_ID) {
				this.sizeHelper.onNoCamera();
			} else {
				if (cameraId == backCameraId) {
					cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
				} else {
					cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
				}
				// The default path requests "auto" rather than flashModeName; openCamera applies
				// it only if the camera supports it.
				openCamera(cameraId, "auto");
				// camera is still null here if openCamera failed (onOpenError was already sent) or
				// returned early because opening was set.
				if (camera != null) {
					this.sizeHelper.onCameraOpened(cameraFacing);
				}
			}
		} else {
			int cameraId = findCameraByFacing(facing);
			if (cameraId == INVALID_ID) {
				this.sizeHelper.onCameraUnavailable(facing);
			} else {
				cameraFacing = facing;
				openCamera(cameraId, flashModeName);
				if (camera != null) {
					this.sizeHelper.onCameraOpened(cameraFacing);
				}
			}
		}

		// Cleared here rather than in openCamera, so the guard stays set for the whole open call.
		opening = false;
	}

	/**
	 * Stops the preview if it is running, otherwise attaches the holder and starts it. previewing
	 * becomes true only if both calls succeed. count is not read.
	 */
	public void startPreview(SurfaceHolder surfaceHolder, int count) {
		LogUtils.log(TAG, "---------------doOpenCamera---------------");
		// Acts as a toggle: a call while previewing stops the preview instead of restarting it.
		if (previewing) {
			camera.stopPreview();
			previewing = false;
		} else if (camera != null) {
			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
				previewing = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void release() {
		try {
			if (camera != null) {
				// The preview callback is cleared before stop and release, and previewing is reset
				// so takePicture refuses until the next startPreview.
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
				camera = null;
				previewing = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void takePicture() {
		// Requires a running preview, mounted storage and at least MIN_FREE_SPACE available; each
		// failure only shows a toast.
		if (!previewing || camera == null) {
			return;
		}
		if (!StorageUtils.isExternalStorageMounted()) {
			MyApplication.getInstance().showToast("SD卡不可用");
		} else {
			if (StorageUtils.getAvailableStorageSize() < MIN_FREE_SPACE) {
				MyApplication.getInstance().showToast("存储空间不够，请检查SD卡");
			} else {
				// capturing blocks a second shot until PictureHandler clears it when the JPEG
				// arrives; only the JPEG callback is passed.
				if (!capturing) {
					capturing = true;
					camera.takePicture(null, null, pictureCallback);
				}
			}
		}
	}

	/**
	 * 转换拍摄的图片，裁剪处理
	 */
	final Bitmap processBitmap(final Bitmap pictureBitmap, float degrees,
			boolean mirror) {

		Bitmap retBitmap = null;
		Bitmap tmpBitmap = null;

		// resize the bitmap first.
		tmpBitmap = Bitmap.createScaledBitmap(pictureBitmap, viewHeight,
				viewWidth, false);

		Matrix matrix = new Matrix();
		// The flip for mirror is applied after the rotation; createBitmap shifts the result back
		// into positive coordinates.
		matrix.postRotate(degrees);

		if (mirror) {
			matrix.postScale(-1, 1);
		}

		Bitmap retBitmap2 = Bitmap.createBitmap(tmpBitmap, 0, 0,
				tmpBitmap.getWidth(), tmpBitmap.getHeight(), matrix, false);

		int pictureSize = 1;
		// Landscape keeps the right three quarters of the width (x from w/4 to w), then scales to
		// viewWidth by viewWidth*3/4, e.g. 1280 gives 1280x960.
		if (mode == 2) {
			retBitmap = Bitmap.createBitmap(retBitmap2,
					retBitmap2.getWidth() / 4, 0,
					retBitmap2.getWidth() * 3 / 4, retBitmap2.getHeight(),
					null, false);
			retBitmap2.recycle();
			retBitmap2 = null;

			retBitmap2 = Bitmap.createScaledBitmap(retBitmap,
					viewWidth * pictureSize, viewWidth * 3 / 4 * pictureSize,
					false);
			retBitmap.recycle();
			retBitmap = retBitmap2;
		} else {
			// Otherwise the top-left square of side min(w, h) is kept and scaled to viewWidth
			// square, e.g. 720x1280 becomes 720x720.
			int size = Math.min(retBitmap2.getWidth(), retBitmap2.getHeight());
			retBitmap = Bitmap.createBitmap(retBitmap2, 0, 0, size, size, null,
					false);
			retBitmap2.recycle();
			retBitmap2 = null;

			retBitmap2 = Bitmap.createScaledBitmap(retBitmap, viewWidth
					* pictureSize, viewWidth * pictureSize, false);
			retBitmap.recycle();
			retBitmap = retBitmap2;
		}

		// isRecycled prevents a second recycle if createBitmap returned tmpBitmap itself, which
		// was already recycled above.
		if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
			tmpBitmap.recycle();
			tmpBitmap = null;
		}

		return retBitmap;
	}

	/**
	 * 保存图片到磁盘
	 * 
	 * @param b
	 *            The bitmap to save.
	 */
	void saveBitmap(Bitmap b) {
		// The file goes into an Obrinor folder on external storage under a timestamped name;
		// nothing here creates the folder, and an IOException leaves the picture unsaved with only
		// a stack trace.
		String fileLocation = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Obrinor/";
		fileLocation += "tmp_" + System.currentTimeMillis() + ".jpg";
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(
					fileLocation);
			BufferedOutputStream bos = new BufferedOutputStream(
					fileOutputStream);
			try {
				// JPEG quality 80; the finally block closes the stream even if compress or flush
				// throws.
				b.compress(CompressFormat.JPEG, 80, bos);
				bos.flush();
			} finally {
				bos.close();
			}
			b.recycle();
			b = null;

			// The listener gets the path before release closes the camera, so a new open is needed
			// before the next shot.
			sizeHelper.onPictureSaved(fileLocation);
			release();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 切换闪光灯
	 */
	public void toggleFlash() {
		// Cycles auto, on, off, back to auto for non-front cameras once parameters exist; any
		// other current mode is left unchanged but still pushed to the camera.
		if (cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT
				&& parameters != null) {
			String flashMode = getFlashMode();
			if (flashMode.equals(Parameters.FLASH_MODE_AUTO)) {
				flashMode = Parameters.FLASH_MODE_ON;
				this.parameters.setFlashMode(flashMode);
			} else if (flashMode.equals(Parameters.FLASH_MODE_ON)) {
				flashMode = Parameters.FLASH_MODE_OFF;
				this.parameters.setFlashMode(flashMode);
			} else if (flashMode.equals(Parameters.FLASH_MODE_OFF)) {
				flashMode = Parameters.FLASH_MODE_AUTO;
				this.parameters.setFlashMode(flashMode);
			}
			if (camera != null) {
				camera.setParameters(this.parameters);
			}
		}
	}

	/**
	 * 获取当前选定的flash模式
	 * 
	 * @return flash 当前模式
	 */
	public String getFlashMode() {
		// Reports auto before any camera has been opened.
		return parameters != null ? parameters.getFlashMode()
				: Parameters.FLASH_MODE_AUTO;
	}

	/**
	 * 打开摄像机
	 */
	private void openCamera(int cameraId, String flashModeName) {
		// A held camera is released first, so calling open again switches cameras.
		release();
		try {
			// When opening is already set, this returns after release with camera null.
			if (opening) {
				return;
			}
			opening = true;
			camera = Camera.open(cameraId);
			parameters = camera.getParameters();
		} catch (RuntimeException re) {
			release();
			sizeHelper.onOpenError();
			return;
		}
		// Flash is set only for non-front cameras listing the requested mode; otherwise the driver
		// default stays.
		List<String> supportFlashModes = parameters.getSupportedFlashModes();
		if (cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT
				&& supportFlashModes != null && supportFlashModes.contains(flashModeName)) {
			parameters.setFlashMode(flashModeName);
		}
		parameters.setPictureFormat(ImageFormat.JPEG);

		// Picture and preview sizes are chosen separately, so their aspect ratios can differ when
		// the two lists differ.
		Size size = CameraSizeHelper.getInstance().chooseBestSize(parameters.getSupportedPictureSizes(), 
				viewWidth, viewHeight, mode);
		parameters.setPictureSize(size.width, size.height);
		size = CameraSizeHelper.getInstance().chooseBestSize(parameters.getSupportedPreviewSizes(), 
				viewWidth, viewHeight, mode);
		parameters.setPreviewSize(size.width, size.height);
		CameraSizeHelper.getInstance().checkFocusModes(parameters);
		List<String> supportFocusModes = parameters.getSupportedFocusModes();
		// Continuous-picture focus from API 14, continuous-video below it; an unsupported mode
		// leaves the default focus mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (supportFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
		} else {
			if (supportFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
		}
		try {
			// A failure here is swallowed, leaving the camera open with whatever parameters it
			// already had.
			camera.setDisplayOrientation(displayOrientation);
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			// 忽略设置参数时的RuntimeException
		}

	}

	/**
	 * 查找前置摄像头ID
	 * 
	 * @return 前置摄像头ID
	 */
	private int findFrontCamera() {
		// Returns the lowest id with the wanted facing, or INVALID_ID when none matches or there
		// are no cameras; the other two finders scan the same way.
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; ++i) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return i;
			}
		}
		return INVALID_ID;
	}

	/**
	 * 查找后置摄像头ID
	 * 
	 * @return 后置摄像头ID
	 */
	private int findBackCamera() {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; ++i) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return i;
			}
		}
		return INVALID_ID;
	}

	/**
	 * 查找相机ID
	 * 
	 * @return 相机ID
	 */
	private int findCameraByFacing(final int cameraFacing) {
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; ++i) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == cameraFacing) {
				return i;
			}
		}
		return INVALID_ID;
	}

	/**
	 * Also clears the singleton, so the next getInstance builds a controller with default state.
	 */
	public void destroy() {

		release();

		if (instance != null) {
			instance = null;
		}
	}

	/**
	 * The rotation last stored by open or updateOrientation, or -1 while no preview runs.
	 */
	public int getRotation2() {
		return previewing ? rotation : -1;
	}

	/**
	 * Unlike open, portrait here also maps rotation 2 to 270; unlisted rotations keep the previous
	 * value. A held camera has its preview stopped and restarted around setDisplayOrientation.
	 */
	public void updateOrientation(int mode, int rotation) {

		this.rotation = rotation;
		this.mode = mode;
		if (this.mode == 2) {
			if (rotation == 1) {// 对应竖屏的顶部以自然方向朝下的角度
				displayOrientation = 0;
			} else if (rotation == 3) {// 对应竖屏的顶部以自然方向朝上的角度
				displayOrientation = 180;
			}
		} else {
			if (rotation == 0) {
				displayOrientation = 90;
			} else if (rotation == 2) {
				displayOrientation = 270;
			}
		}

		if (camera != null) {
			camera.stopPreview();
			camera.setDisplayOrientation(displayOrientation);
			camera.startPreview();
		}

	}

	/**
	 * 打开相机监听器
	 */
	public interface CaptureListener {

		/**
		 * Sent by open when no camera has the requested facing.
		 */
		public void onCameraUnavailable(int facing);

		/**
		 * Sent when the default path finds neither a back nor a front camera.
		 */
		public void onNoCamera();

		/**
		 * Sent by openCamera when Camera.open or getParameters throws.
		 */
		public void onOpenError();

		public void onCameraOpened(int cameraFacing);

		/**
		 * Sent by saveBitmap after the JPEG is written and before the camera is released.
		 */
		public void onPictureSaved(String path);

	}

}
