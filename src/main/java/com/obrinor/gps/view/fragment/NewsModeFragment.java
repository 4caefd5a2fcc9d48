/*
 * Shows a photo as a 4:3 news-style picture with a logo, lets the user swipe through six NewsMode
 * page layouts drawn over it, and saves the chosen page merged with the photo as a JPEG in DCIM
 * before opening a share dialog. initView sizes the pager from the screen width, builds the pages
 * at that canvas size and bakes the photo and logo into the pager background; onActivityCreated
 * then starts reverse geocoding on a separate thread. A tip dialog blocks saving until the current
 * page reports its titles filled, and titles arrive through onActivityResult keyed by page index.
 * NewsSaveTask draws the background and the current page onto one canvas, writes the file and has
 * the media scanner index it, and NewsModeHandler relays success or failure to the main thread.
 */
package com.obrinor.gps.view.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.baidu.mapapi.search.geocode.GeoCoder;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.task.EventCallback;
import com.obrinor.gps.view.PhotoShareDialog;
import com.obrinor.gps.view.camera.CameraController;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.custome.NewsModeFive;
import com.obrinor.gps.view.custome.NewsModeFour;
import com.obrinor.gps.view.custome.NewsModeOne;
import com.obrinor.gps.view.custome.NewsModeSix;
import com.obrinor.gps.view.custome.NewsModeThree;
import com.obrinor.gps.view.custome.NewsModeTwo;
import com.obrinor.gps.view.custome.NewsModeBase;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint({ "HandlerLeak", "ValidFragment" })
public class NewsModeFragment extends BaseFragment implements View.OnClickListener{
	// Source photo; deleted in onDestroy when tempMode is 1.
	private String imagePath;
	RecordDetailModel recordModel;
	private EventCallback navigationCallback;
	
	private int tempMode;
	
	private ViewPager viewPager;
	// Six prebuilt page views; a page's position in this list is its pager position, its indicator
	// index and its onActivityResult request code.
	List<NewsModeBase> pageViews;
	
	// The screen's width in portrait: in landscape the display height is taken instead.
	private int screenWidth;
	
	// Canvas size shared by the pages, the background bitmap and the saved image; the height is
	// width × 3 / 4.
	private int canvasWidth;
	private int canvasHeight;
	
	// Index of the visible page; used to grey its indicator on the next change and to choose the
	// page to check and save.
	private int currentPage = 0;
	// One indicator per page, in page order.
	private int[] indicatorIds = {R.id.indicator1, R.id.indicator2, R.id.indicator3, R.id.indicator4, R.id.indicator5, R.id.indicator6};
	
	@SuppressLint("ValidFragment")
	public NewsModeFragment(String imagePath, RecordDetailModel recordModel, EventCallback navigationCallback, int tempMode){
		this.imagePath = imagePath;
		this.recordModel = recordModel;
		this.navigationCallback = navigationCallback;
		this.tempMode = tempMode;
	}
	
	@Override
	protected void initData() {
	}

	@Override
	protected void initView(LayoutInflater inflater, ViewGroup container) {
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("water_mark_mode_selected_key", "NewsMode");
		MobclickAgent.onEvent(mContext, "water_mark_mode_selected", event);
		
		mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mRootView = inflater.inflate(R.layout.fragment_news_mode, container, false);

		viewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
		
		int orientation = getResources().getConfiguration().orientation;

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	screenWidth = getResources().getDisplayMetrics().heightPixels;
		}else{
			screenWidth = getResources().getDisplayMetrics().widthPixels;
		}
        
        // Must run before initPages and loadImage, which both read canvasWidth and canvasHeight;
        // while those are 0, createBitmap in loadImage throws and the pager gets no background.
        resizeViewPager();
        
        initPages();
        
        loadImage(imagePath);
        
        // Released with destroy in onDestroy; initListener attaches the result listener to it.
        geoCoder = GeoCoder.newInstance();
	}
	
	@Override
	protected void initListener() {
		mRootView.findViewById(R.id.title_leftrl).setOnClickListener(this);
		mRootView.findViewById(R.id.save_and_share).setOnClickListener(this);
		geoCoder.setOnGetGeoCodeResultListener(new ReverseGeoCodeListener(this));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Geocoding starts only once the activity exists, and startGeocoding shows a progress
		// first.
		startGeocoding();
	}
	
	private void initPages(){
		pageViews = new ArrayList<NewsModeBase>();
        // Pages One, Three and Four also receive newsSource as it stands at this moment.
        NewsModeOne NewsModeOne = new NewsModeOne(mContext, this, canvasWidth, canvasHeight, recordModel, newsSource);
        NewsModeTwo NewsModeTwo = new NewsModeTwo(mContext, this, canvasWidth, canvasHeight, recordModel);
        NewsModeThree NewsModeThree = new NewsModeThree(mContext, this, canvasWidth, canvasHeight, recordModel, newsSource);
        NewsModeFour NewsModeFour = new NewsModeFour(mContext, this, canvasWidth, canvasHeight, recordModel, newsSource);
        NewsModeFive NewsModeFive = new NewsModeFive(mContext, this, canvasWidth, canvasHeight, recordModel);
        NewsModeSix NewsModeSix = new NewsModeSix(mContext, this, canvasWidth, canvasHeight, recordModel);
        pageViews.add(NewsModeOne);
        pageViews.add(NewsModeTwo);
        pageViews.add(NewsModeThree);
        pageViews.add(NewsModeFour);
        pageViews.add(NewsModeFive);
        pageViews.add(NewsModeSix);
        // The adapter hands out these same instances, so a page keeps its state while swiped away.
        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	public class ViewPagerAdapter extends PagerAdapter{
		private List<NewsModeBase> pages;
		
		public ViewPagerAdapter(List<NewsModeBase> pages){
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are their own keys: instantiateItem returns the view itself, so an identity
			// check is enough.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing detaches the page without discarding it; instantiateItem adds the same
			// instance back later.
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position), 0);
			return pages.get(position);
		}
	}
	
	public class PageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The old indicator is found through currentPage before that field is updated;
			// updating it first would leave the old dot blue.
			ImageView image = (ImageView) mRootView.findViewById(indicatorIds[currentPage]);
			image.setImageResource(R.drawable.circle_grey);
			
			image = (ImageView) mRootView.findViewById(indicatorIds[position]);
			image.setImageResource(R.drawable.circle_blue);
			
			currentPage =position;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The request code is used directly as the page index, so only 0 to 5 are accepted;
			// other codes and cancelled results change nothing.
			if (requestCode >= 0 && requestCode <= 5){
				String sourceName   = data.getStringExtra("news_title1");
				String newsName  = data.getStringExtra("news_title2");
				NewsModeBase currentPage = pageViews.get(requestCode);
				currentPage.setTitles(sourceName, newsName);
			}
		}
	}
	
	@Override
	@SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_leftrl:
			// Leaves this mode through the callback; the numeric codes are read by the callback's
			// owner.
			navigationCallback.onEvent(0, null, 2, 2);
			break;
		case R.id.save_and_share:
			// The visible page decides: without titles the user gets a tip dialog that its cancel
			// button closes, and no save starts.
			if (pageViews.get(currentPage).isTitleFilled() == false) {
				// Holo dialog theme on Honeycomb (API 11) and later, the older dialog theme below
				// that.
				int style = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? 
						android.R.style.Theme_Holo_Dialog : android.R.style.Theme_Dialog;
				final Dialog dialog = new Dialog(mContext, style);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				View dialogView = LayoutInflater.from(mContext).inflate(R.layout.tips_no_title_dialog, null);
				dialogView.findViewById(R.id.cancel).setOnClickListener(new DismissDialogClickListener(this, dialog));
				dialog.setContentView(dialogView);
				dialog.show();
			}else {
				saveImage();
			}
			break;
		default:
			break;
		}
	}
	
	// Builds the pager background. The photo is drawn unscaled at 0, 0 onto a canvas-sized bitmap,
	// so a larger photo is cut off at the right and bottom and a smaller one leaves the rest
	// transparent. The logo goes 5dp in from the top-left, and a missing file or any exception
	// leaves the background unset.
	private void loadImage(String imgPath){
		try {
			File file = new File(imgPath);
			if (!file.exists()) {
				return;
			}
			
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
			Bitmap composedBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
			Canvas composedCanvas = new Canvas(composedBitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			composedCanvas.drawBitmap(bitmap, 0, 0, paint);
			// The decoded photo is recycled as soon as it has been copied into the composed
			// bitmap.
			bitmap.recycle();
			
			Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tv_logo);
			composedCanvas.drawBitmap(logoBitmap, AppHelper.dipToPx(mContext, 5.0F), AppHelper.dipToPx(mContext, 5.0F), paint);
			logoBitmap.recycle();
			
			BitmapDrawable drawable = new BitmapDrawable(composedBitmap);
			// NewsSaveTask reads this bitmap back as the base of the saved image.
			viewPager.setBackgroundDrawable(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void resizeViewPager() {
		ViewGroup.LayoutParams lp = viewPager.getLayoutParams();

		canvasWidth = screenWidth;
		// Integer math: a width of 1080 gives 1080 * 3 / 4 = 810, and a width of 1081 gives 3243 /
		// 4 = 810 as well.
		lp.height = canvasWidth * 3 / 4;
		canvasHeight = lp.height;
		viewPager.setLayoutParams(lp);
	}
	
	private void saveImage() {
		// Storage failures show a toast and return before any progress is shown.
		if (!StorageUtils.isExternalStorageMounted()) {
			showToast("SD\u5361\u4e0d\u53ef\u7528");
			return;
		}
		if (StorageUtils.getAvailableStorageSize() < CameraController.getInstance().MIN_FREE_SPACE) {
			showToast("\u5b58\u50a8\u7a7a\u95f4\u4e0d\u591f\uff0c\u8bf7\u68c0\u67e5SD\u5361");
			return;
		}

		// This progress is closed by showShareDialog on success or by handler message 2 on
		// failure.
		showProgress(getString(R.string.map_share), true);
		// The file name is the current millisecond count plus .jpg, placed in DCIM by saveBitmap.
		String timeStamp = String.valueOf(System.currentTimeMillis()) + ".jpg";
		NewsSaveTask newsSaveTask = new NewsSaveTask(timeStamp);
		newsSaveTask.execute();
	}
	
	private final int scanDoneWhat = 1;
	private final int dismissWhat = 2;
	// Delivers on the Looper of the thread constructing the fragment; onDestroy sets it to null,
	// and the save task copies it to a local before its null check.
	Handler handler = new NewsModeHandler(this);
	
	private PhotoShareDialog shareDialog;
	final void showShareDialog(String filePath) {
		dismissProgress();

		shareDialog = new PhotoShareDialog(mContext, filePath, recordModel);
		shareDialog.show();
	}
	
	// Runs composeImage off the main thread; a failure is reported by sending message 2, and
	// success leads on through the scan listener.
	class NewsSaveTask extends AsyncTask<Void, Void, Void>{
		private final String fileName;
		final NewsModeFragment fragment = NewsModeFragment.this;
		
		 public NewsSaveTask(String fileName) {
			this.fileName = fileName;
		}
		
		protected Void composeImage(Void... unused) {
			try {
				Bitmap composedBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
				Canvas composedCanvas = new Canvas(composedBitmap);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				
				// The background must be the BitmapDrawable set in loadImage; a null or any other
				// drawable throws here and ends in the catch.
				Bitmap background = ((BitmapDrawable)viewPager.getBackground()).getBitmap();
				if(background != null)composedCanvas.drawBitmap(background, 0, 0, paint);
				
				// The qualified name is needed because the local currentPage is already in scope
				// in its own initializer.
				NewsModeBase currentPage = pageViews.get(NewsModeFragment.this.currentPage);
				// The page draws its own content onto the same canvas, on top of the photo and
				// logo.
				currentPage.draw(composedCanvas);
				saveBitmap(fileName, composedBitmap);
			} catch (Exception e) {
				e.printStackTrace();
				Handler h = handler;
				// Message 2 only closes the progress on the main thread; no failure message is
				// shown.
				if (h != null) h.sendEmptyMessage(dismissWhat);
			}
			return null;
		}
		
		private void saveBitmap(String filePath, Bitmap bitmap){
			File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			File sharedFile = new File(folder, filePath);
			try {
				sharedFile.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(sharedFile);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				} finally {
					// Closing in finally releases the stream even if compress throws.
					out.close();
				}
				// Scanning indexes the JPEG, and its listener leads on to the share dialog.
				MediaScannerConnection.scanFile(mContext, new String[]{sharedFile.toString()}, null, new MediaScanListener(NewsSaveTask.this));
			} catch (IOException e) {
				e.printStackTrace();
				Handler h = handler;
				if (h != null) h.sendEmptyMessage(dismissWhat);
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return composeImage(params);
		}
		
		protected void finishSave(Void par) {
			super.onPostExecute(par);
		}

		@Override
		protected void onPostExecute(Void result) {
			finishSave(result);
		}
	}
	
	/**
	 * 查询地址
	 */
	GeoCoder geoCoder = null;
	String newsSource = null;
	boolean destroyed = false;
	// The progress shown here covers the geocoding, which runs on a plain thread rather than the
	// main thread.
	private void startGeocoding() {
		showProgress();
		new Thread(new ReverseGeocodeTask(this)).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After the GeoCoder is released, destroyed is set and the handler dropped, so the save
		// task's failure path sends nothing.
		geoCoder.destroy();
		destroyed = true;
		handler = null;
		// Only photos marked temporary by tempMode 1 are deleted.
		if (tempMode == 1) {
			try {
				File file = new File(imagePath);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
