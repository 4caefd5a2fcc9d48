/*
 * A camera screen that shows a preview, takes pictures, toggles the flash and the front or back
 * camera, picks and crops gallery images, and switches among modes 1, 2 and 3, which it reports
 * through modeCallback. After inflation, a posted LayoutReadyRunnable measures the root view,
 * sizes the preview and panels, and opens the camera on a background thread. CameraController then
 * calls back through the CaptureListener methods, which post message codes to uiHandler, where
 * CameraMessageHandler updates the views. relayoutForRotation rearranges the bars from the display
 * rotation, using sizes from computeSizes.
 */
package com.obrinor.gps.view.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.permission.PermissionRequest;
import com.obrinor.common.permission.PermissionUtils;
import com.obrinor.common.ui.ImageCropActivity;
import com.obrinor.common.utils.ImageLoader;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.TextUtil;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.ToastUtil;
import com.obrinor.gps.task.EventCallback;
import com.obrinor.gps.task.ResultListener;
import com.obrinor.gps.view.camera.CameraController;
import com.obrinor.gps.view.camera.CameraSurfaceView;

import java.util.List;

@SuppressLint({ "HandlerLeak", "InflateParams", "ValidFragment" })
public class TakePictureFragment extends BaseFragment implements View.OnClickListener,
		CameraController.CaptureListener, PermissionUtils.PermissionCallback {

	private static final int REQUEST_CODE_PICK_IMAGE = 0x12;
	private static final int REQUEST_CODE_CROP_IMAGE = 0x13;
	private TextView modeSelectText;
	private final int cameraBack = 0;
	private final int cameraFront = 1;
	private final int landscape = Configuration.ORIENTATION_LANDSCAPE;
	private final int portraitReverse = Surface.ROTATION_270;
	private final int cameraSwap = 4;
	private final int previewMargin = 48;
	private final int toolSize = 50;
	private View toolBar;
	private CameraSurfaceView cameraSurface;
	private ImageView shutterButton;
	private ImageView flashButton;
	private ImageView cameraFaceButton;
	private View operatePanel;
	private ImageView newsLandscapeTips;
	private TextView selectPictureText;
	// Set to null after dismissal in onStop, onDestroy or TouchDismissListener; other dismissals
	// keep the reference, which the isShowing checks tolerate.
	PopupWindow modePopup;
	private boolean stopped = false;
	// Root view sides in pixels, measured by LayoutReadyRunnable after layout; zero until then.
	int viewShortSide;
	int viewLongSide;
	// Display sides in pixels, captured in initView so they are independent of orientation.
	int shortSide;
	int longSide;
	// Display height that the root view does not cover, computed in LayoutReadyRunnable.
	int extraHeight;
	// 0 is the back camera and 1 the front, as reported by onCameraOpened; the switch button opens
	// the other one.
	int cameraFacing;
	int orientation;
	// Last known flash mode, passed to every open and used to build the flash icon name.
	String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
	boolean fitPreview = true;
	// One of 1, 2 or 3, matching the popup entries; mode 2 is the only one that unlocks rotation.
	int mode = 1;
	private View titleBar;
	int titleBarHeight;
	private View modeSelectLayout;
	// True from the shutter press until message 3 arrives; flash and camera switch clicks are
	// ignored meanwhile.
	boolean capturing = false;
	// Set in onDestroy so a saved-picture message still in the queue does not reach imageCallback.
	boolean destroyed = false;
	EventCallback imageCallback;
	ResultListener modeCallback;
	// Landscape panel width and portrait panel height from computeSizes, applied by
	// relayoutForRotation.
	private int newsModeWidth = 0;
	private int newsModeHeight = 0;

	public TakePictureFragment(EventCallback listener,
			ResultListener callback, int defaultMode) {
		// defaultMode picks the initial mode, which updateModeText labels and initView uses for
		// the landscape tip.
		imageCallback = listener;
		modeCallback = callback;
		mode = defaultMode;
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container) {
		Resources res = this.mContext.getResources();
		int screenWidth = res.getDisplayMetrics().widthPixels;
		int screenHeight = res.getDisplayMetrics().heightPixels;
		// Sides are stored regardless of current orientation, so computeSizes gets the same values
		// after rotation.
		this.shortSide = Math.min(screenWidth, screenHeight);
		this.longSide = Math.max(screenWidth, screenHeight);
		this.mRootView = inflater.inflate(R.layout.fragment_take_picture,
				container, false);
		this.titleBar = this.mRootView.findViewById(R.id.title_bar);
		this.toolBar = this.mRootView.findViewById(R.id.tool_bar);
		this.mRootView.setOnTouchListener(new TouchDismissListener(this));
		this.modeSelectText = ((TextView) this.mRootView
				.findViewById(R.id.mode_select));
		this.modeSelectLayout = this.mRootView
				.findViewById(R.id.mode_select_layout);
		this.operatePanel = this.mRootView.findViewById(R.id.operate_panel);
		this.selectPictureText = ((TextView) this.mRootView
				.findViewById(R.id.select_picture));
		this.cameraSurface = ((CameraSurfaceView) this.mRootView
				.findViewById(R.id.camera_surfaceview));
		this.newsLandscapeTips = ((ImageView) this.mRootView
				.findViewById(R.id.news_landscape_tips));
		this.flashButton = ((ImageView) this.mRootView.findViewById(R.id.flash));
		this.shutterButton = ((ImageView) this.mRootView
				.findViewById(R.id.shutter));
		this.cameraFaceButton = ((ImageView) this.mRootView
				.findViewById(R.id.camera_face));
		this.titleBarHeight = res
				.getDimensionPixelSize(R.dimen.water_mark_title_bar_height);
		// A Configuration orientation value, portrait or landscape, not a Surface rotation.
		this.orientation = res.getConfiguration().orientation;
		updateModeText();
		// Mode 2 shown in portrait raises the landscape tip, and the shutter refuses to fire while
		// the tip is visible.
		if ((this.mode == 2) && (this.orientation != Configuration.ORIENTATION_LANDSCAPE)) {
			this.newsLandscapeTips.setVisibility(View.VISIBLE);
		} else {
			this.newsLandscapeTips.setVisibility(View.GONE);
		}
		// sizes are only known once the root view has been laid out
		this.mRootView.post(new LayoutReadyRunnable(this, res));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		modeSelectText.setOnClickListener(this);
		selectPictureText.setOnClickListener(this);
		shutterButton.setOnClickListener(this);
		flashButton.setOnClickListener(this);
		cameraFaceButton.setOnClickListener(this);
		mRootView.findViewById(R.id.title_leftrl).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			mContext.finish();
			break;
		case R.id.flash:
			// The controller toggles the mode; message 0 then reads it back into flashMode and
			// redraws the icon.
			if (capturing == false) {
				CameraController.getInstance().toggleFlash();
				Message msg = Message.obtain();
				msg.what = 0;
				if (uiHandler != null) {
					uiHandler.sendMessage(msg);
				}
			}
			break;
		case R.id.camera_face:
			if (capturing == false) {
				// Opens the opposite facing on this thread; cameraFacing changes only when
				// onCameraOpened reports back, and an unknown facing does nothing.
				if (this.cameraFacing == 0) {
					CameraController.getInstance().open(mContext,
							1, this, shortSide, longSide,
							false, extraHeight, titleBarHeight,
							this.orientation, this.flashMode);
				} else if (this.cameraFacing == 1) {
					CameraController.getInstance().open(mContext,
							0, this, shortSide, longSide,
							false, extraHeight, titleBarHeight,
							this.orientation, this.flashMode);
				}
			}
			break;
		case R.id.select_picture:
			selectPicture();
			break;
		case R.id.shutter:
			// The landscape tip blocks the shutter; capturing stays true until message 3 clears
			// it.
			if (newsLandscapeTips.getVisibility() != View.VISIBLE) {
				capturing = true;
				CameraController.getInstance().takePicture();
			}
			break;
		case R.id.mode_select:
			showModePopup(v);
			break;
		case R.id.mode_water_mark:
			if ((this.modePopup != null) && (this.modePopup.isShowing())) {
				this.modePopup.dismiss();
			}
			// Only a real change reports the new mode; modes 1 and 3 lock portrait, while mode 2
			// unlocks rotation and shows the tip until a sideways rotation hides it.
			if (this.mode != 1) {
				this.mode = 1;
				this.modeCallback.onCode(this.mode);
				mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				this.newsLandscapeTips.setVisibility(View.GONE);
				modeSelectText.setText("水印模式");
			}
			break;
		case R.id.mode_news:
			if ((this.modePopup != null) && (this.modePopup.isShowing())) {
				this.modePopup.dismiss();
			}
			if (this.mode != 2) {
				this.mode = 2;
				this.modeCallback.onCode(this.mode);
				mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				this.newsLandscapeTips.setVisibility(View.VISIBLE);
				modeSelectText.setText("新闻模式");
			}
			break;
		case R.id.mode_data:
			if ((this.modePopup != null) && (this.modePopup.isShowing())) {
				this.modePopup.dismiss();
			}
			if (this.mode != 3) {
				this.mode = 3;
				this.modeCallback.onCode(this.mode);
				mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				this.newsLandscapeTips.setVisibility(View.GONE);
				modeSelectText.setText("数据模式");
			}
			break;
		}

	}

	private void showModePopup(View anchor) {
		// A second tap on the mode label closes the open popup instead of stacking another.
		if ((this.modePopup != null) && this.modePopup.isShowing()) {
			this.modePopup.dismiss();
		} else {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout popupView = (LinearLayout) inflater.inflate(
					R.layout.mode_select_pop, null);
			TextView waterMarkModeText = (TextView) popupView
					.findViewById(R.id.mode_water_mark);
			TextView newsModeText = (TextView) popupView
					.findViewById(R.id.mode_news);
			TextView dataModeView = (TextView) popupView
					.findViewById(R.id.mode_data);
			waterMarkModeText.setOnClickListener(this);
			newsModeText.setOnClickListener(this);
			dataModeView.setOnClickListener(this);
			switch (this.mode) {
			case 1:
				highlightMode(waterMarkModeText);
				break;
			case 2:
				highlightMode(newsModeText);
				break;
			case 3:
				highlightMode(dataModeView);
				break;
			}
			// -2 is WRAP_CONTENT for both sides, and false leaves the popup unfocusable.
			this.modePopup = new PopupWindow(popupView, -2, -2, false);
			if (this.modePopup != null) {
				// Landscape puts it at the bottom left, shifted right by the operate panel's
				// width; portrait puts it at the bottom right, raised by the panel's height.
				if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					this.modePopup.showAtLocation(anchor, Gravity.BOTTOM
							| Gravity.LEFT, this.operatePanel.getWidth(), 0);
				} else {
					this.modePopup.showAtLocation(anchor, Gravity.BOTTOM
							| Gravity.RIGHT, 0, this.operatePanel.getHeight());
				}
				this.modePopup.setOutsideTouchable(true);
			}
		}
	}

	private void highlightMode(TextView view) {
		view.setTextColor(getResources().getColor(R.color.blue));
		Drawable dw = getResources().getDrawable(R.drawable.mode_sel);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set first or the
		// mark would have zero size.
		dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
		view.setCompoundDrawables(null, null, dw, null);
	}
	@Override
	public void onCameraOpened(int facing) {
		this.cameraFacing = facing;
		Message msg = Message.obtain();
		msg.what = 0;
		if (this.uiHandler != null) {
			this.uiHandler.sendMessage(msg);
		}
		this.modeCallback.onProgress(this.cameraFacing);
		SurfaceHolder sh = this.cameraSurface.getSurfaceHolder();
		CameraController.getInstance().startPreview(sh, this.viewShortSide);
	}

	// Sizes the preview to the full display and the tip to a square of the display's shorter side,
	// then sizes the operate panel along the current axis.
	final void adjustPreviewLayout() {
		ViewGroup.LayoutParams params = this.cameraSurface.getLayoutParams();
		ViewGroup.LayoutParams panelParams = this.operatePanel
				.getLayoutParams();
		ViewGroup.LayoutParams tipsParams = this.newsLandscapeTips
				.getLayoutParams();
		DisplayMetrics size = getResources().getDisplayMetrics();
		params.width = size.widthPixels;
		params.height = size.heightPixels;
		tipsParams.width = Math.min(size.heightPixels, size.widthPixels);
		tipsParams.height = Math.min(size.heightPixels, size.widthPixels);
		if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Width left beside a 4:3 preview as tall as the display and a 50dp tool bar; for
			// example, on 1920x1080 with 50dp at 150px, 1920-150-1440 leaves 330.
			int freeWidth = size.widthPixels
					- AppHelper.dipToPx(mContext, 50.0f)
					- size.heightPixels * 4 / 3;
			Paint textPaint = new Paint(1);
			textPaint.setTextSize(AppHelper.spToPx(mContext, 15.0f));
			int[] textSize = TextUtil.measureText("新闻模式", textPaint);
			Bitmap arrow = BitmapFactory.decodeResource(getResources(),
					R.drawable.down_arrow);
			// The panel is never narrower than the mode label at 15sp, its arrow and 26dp of
			// padding.
			int labelWidth = textSize[0] + arrow.getWidth()
					+ AppHelper.dipToPx(mContext, 26.0f);
			// The arrow bitmap is decoded only for its width and is recycled at once.
			arrow.recycle();
			panelParams.width = Math.max(labelWidth, freeWidth);
		} else {
			// Portrait height is the root view's long side minus the display width and 98dp; for
			// example, 1794-1080-294 gives 420 when 98dp is 294px.
			panelParams.height = this.viewLongSide - size.widthPixels
					- AppHelper.dipToPx(mContext, 98.0f);
		}
		this.cameraSurface.setLayoutParams(params);
		this.newsLandscapeTips.setLayoutParams(tipsParams);
		this.operatePanel.setLayoutParams(panelParams);
	}

	void updateFlashIcon(String mode) {
		// The front camera, facing 1, hides the flash control.
		if (this.cameraFacing == 1) {
			this.flashButton.setVisibility(View.GONE);
		} else {
			this.flashButton.setVisibility(View.VISIBLE);
			// Looks up a drawable by name; for example, auto mode in landscape gives
			// flash_auto_land.
			String fileName = "flash_" + mode;
			if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				fileName = fileName + "_land";
			}
			int resId = ImageLoader.getDrawableId(mContext, fileName);
			this.flashButton.setImageResource(resId);
		}
	}

	@Override
	public void onNoCamera() {
		// Each controller callback only posts a code for CameraMessageHandler; once onDestroy
		// nulls uiHandler, the event is dropped.
		Message msg = Message.obtain();
		msg.what = 1;
		if (this.uiHandler != null) {
			this.uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCameraUnavailable(int facing) {
		Message msg = Message.obtain();
		msg.what = 2;
		// arg1 tells the handler which facing failed.
		msg.arg1 = facing;
		if (this.uiHandler != null) {
			this.uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onPictureSaved(String fileName) {
		Message msg = Message.obtain();
		msg.what = 3;
		// The saved file name travels in obj and is forwarded to imageCallback together with the
		// current mode.
		msg.obj = fileName;
		if (this.uiHandler != null) {
			this.uiHandler.sendMessage(msg);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Hands the result to PermissionUtils, with this fragment as its callback.
		PermissionUtils.handleRequestPermissionsResult(requestCode,
				permissions, grantResults, this);
	}

	@PermissionRequest(requestCode = 100)
	public void selectPicture() {
		String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
		// With read access the picker opens at once; otherwise the permission is requested under
		// code 100, matching the annotation.
		if (PermissionUtils.hasPermissions(getActivity(), permissions)) {
			startPickImage();
		} else {
			PermissionUtils.requestPermissions(TakePictureFragment.this, "示例GPS需要“存储空间”的权限，请在设置中打开", 100, permissions);
		}
	}

	private void startPickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		try {
			// If nothing handles ACTION_PICK, it falls back to an openable ACTION_GET_CONTENT
			// request with the same code, so onActivityResult treats both alike.
			startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Each pick gets a fresh output name, e.g.
		// tmp_1700000000000.jpg in the app's temporary image folder (Obrinor/.image/tmp/).
		String outputImgPath = null;
		if (resultCode == Activity.RESULT_OK) {
			outputImgPath = StorageUtils.getTempImagePath();
			String outputImgName = "tmp_" + System.currentTimeMillis() + ".jpg";
			outputImgPath += outputImgName;
			// Only the pick result does work; the crop result and unknown codes fall through.
			switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE:
				Uri imageUri = (data == null ? null : data.getData());
				// A pick with no URI is ignored.
				if (imageUri != null) {
					Intent intent = new Intent(mContext, ImageCropActivity.class);
					intent.putExtra(
							"view_title",
							mContext.getResources().getString(
									R.string.crop_image_view_title));
					intent.putExtra("img_uri", imageUri);
					intent.putExtra("img_save_path", outputImgPath);
					intent.putExtra("is_circle", false);
					intent.putExtra("check_sd_status", true);
					// Mode 2 crops at 4:3, and the other modes crop square.
					if (this.mode == 2) {
						intent.putExtra("width_height_ratio",
								1.333333f);
					} else {
						intent.putExtra("width_height_ratio", 1.0f);
					}
					// Started through the host activity, so the crop result goes to the activity
					// rather than to this fragment.
					mContext.startActivityForResult(intent,
							REQUEST_CODE_CROP_IMAGE);
				}
				break;
			case REQUEST_CODE_CROP_IMAGE:
			default:
				break;
			}
		}
	}

	private void updateModeText() {
		// Modes outside 1 to 3 leave the label as inflated.
		switch (this.mode) {
		case 1:
			this.modeSelectText.setText("水印模式");
			break;
		case 2:
			this.modeSelectText.setText("新闻模式");
			break;
		case 3:
			this.modeSelectText.setText("数据模式");
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The first start opens nothing here, because LayoutReadyRunnable opens the camera once
		// sizes are known.
		Thread openThread = new CameraStartThread(this);
		// reopen the camera only when coming back from onStop
		if (this.stopped) {
			openThread.start();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Releases the camera while stopped; a later onStart reopens it through CameraStartThread.
		CameraController.getInstance().release();
		stopped = true;
		if ((this.modePopup != null) && this.modePopup.isShowing()) {
			this.modePopup.dismiss();
			this.modePopup = null;
		}
	}

	@Override
	public void onDestroy() {
		// Nulling uiHandler stops new callbacks from posting, and destroyed covers messages that
		// are already queued.
		uiHandler = null;
		destroyed = true;
		if ((this.modePopup != null) && this.modePopup.isShowing()) {
			this.modePopup.dismiss();
			this.modePopup = null;
		}
		CameraController.getInstance().destroy();
		super.onDestroy();
	}

	// The no-argument Handler constructor binds to the looper of the thread that constructs the
	// fragment, so events posted from any thread run there.
	private Handler uiHandler = new CameraMessageHandler(this);

	@Override
	public void onOpenError() {
		Message msg = Message.obtain();
		// Code 4 shows the camera-not-available toast.
		msg.what = 4;
		if (uiHandler != null) {
			this.uiHandler.sendMessage(msg);
		}
	}

	// Rebuilds the title bar, tool bar and panel layout for the display rotation, then refreshes
	// the flash icon, informs the controller and resizes the preview.
	public void relayoutForRotation() {
		if ((this.modePopup != null) && this.modePopup.isShowing()) {
			this.modePopup.dismiss();
		}
		int rotation = this.mContext.getWindowManager().getDefaultDisplay()
				.getRotation();
		// Refreshed before updateFlashIcon and updateOrientation read it.
		this.orientation = getResources().getConfiguration().orientation;
		RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(AppHelper.dipToPx(mContext, 50.0f),
				AppHelper.dipToPx(mContext, 50.0f));
		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(AppHelper.dipToPx(mContext, 50.0f),
				AppHelper.dipToPx(mContext, 50.0f));
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
		// Rotations 0 and 2 put the panel at the bottom with the tool bar above it; rotations 1
		// and 3 put the panel at the left with the tool bar to its right and hide the title bar
		// and tip.
		switch (rotation) {
		case 0:
		case 2:
			this.titleBar.setVisibility(View.VISIBLE);
			if (this.mode == 2) {
				this.newsLandscapeTips.setVisibility(View.VISIBLE);
			} else {
				this.newsLandscapeTips.setVisibility(View.GONE);
			}
			// Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM and rule 2 is ABOVE; zero width with
			// weight 1 shares the row equally.
			panelParams.addRule(12);
			panelParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			panelParams.height = this.newsModeHeight;
			toolbarParams.addRule(2, R.id.operate_panel);
			toolbarParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			toolbarParams.height = AppHelper.dipToPx(mContext, 50.0f);
			((LinearLayout) this.toolBar).setOrientation(LinearLayout.HORIZONTAL);
			((LinearLayout) this.operatePanel).setOrientation(LinearLayout.HORIZONTAL);
			buttonParams.width = 0;
			break;
		case 1:
		case 3:
			this.titleBar.setVisibility(View.GONE);
			this.newsLandscapeTips.setVisibility(View.GONE);
			// Rule 9 is ALIGN_PARENT_LEFT and rule 1 is RIGHT_OF; zero height with weight 1 shares
			// the column equally.
			panelParams.addRule(9);
			panelParams.width = this.newsModeWidth;
			panelParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			toolbarParams.addRule(1, R.id.operate_panel);
			toolbarParams.width = AppHelper.dipToPx(mContext, 50.0f);
			toolbarParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			((LinearLayout) this.toolBar).setOrientation(LinearLayout.VERTICAL);
			((LinearLayout) this.operatePanel).setOrientation(LinearLayout.VERTICAL);
			buttonParams.height = 0;
		}
		this.toolBar.setLayoutParams(toolbarParams);
		this.operatePanel.setLayoutParams(panelParams);
		// All five controls share one LayoutParams instance, so they always get the same size and
		// weight.
		this.flashButton.setLayoutParams(buttonParams);
		this.cameraFaceButton.setLayoutParams(buttonParams);
		this.selectPictureText.setLayoutParams(buttonParams);
		this.shutterButton.setLayoutParams(buttonParams);
		this.modeSelectLayout.setLayoutParams(buttonParams);
		updateFlashIcon(this.flashMode);
		CameraController.getInstance().updateOrientation(this.orientation, rotation);
		resizePreview();
	}

	private void resizePreview() {
		// Refits the surface to the current display metrics.
		ViewGroup.LayoutParams params = this.cameraSurface.getLayoutParams();
		DisplayMetrics size = getResources().getDisplayMetrics();
		params.width = size.widthPixels;
		params.height = size.heightPixels;
		this.cameraSurface.setLayoutParams(params);
	}

	// panel width for landscape and panel height for portrait layouts
	final void computeSizes() {
		// Same width rule as adjustPreviewLayout, but from the sides captured in initView, so the
		// result does not depend on the current orientation.
		int freeWidth = this.longSide - AppHelper.dipToPx(mContext, 50.0f)
				- this.shortSide * 4 / 3;
		Paint textPaint = new Paint(1);
		textPaint.setTextSize(AppHelper.spToPx(mContext, 15.0f));
		int[] textSize = TextUtil.measureText("新闻模式", textPaint);
		Bitmap arrow = BitmapFactory.decodeResource(getResources(),
				R.drawable.down_arrow);
		int labelWidth = textSize[0] + arrow.getWidth()
				+ AppHelper.dipToPx(mContext, 26.0f);
		arrow.recycle();
		this.newsModeWidth = Math.max(labelWidth, freeWidth);
		// The portrait panel height comes from the root view's long side; landscape also subtracts
		// extraHeight.
		this.newsModeHeight = (this.viewLongSide - this.shortSide - AppHelper
				.dipToPx(mContext, 98.0f));
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.newsModeHeight -= this.extraHeight;
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Shows the same storage message that the permission request uses.
		ToastUtil.getInstance().show("示例GPS需要“存储空间”的权限，请在设置中打开");
	}

}
