/*
 * Lets the user pick a GPU color filter for a photo, lays a sport-info watermark over it, and
 * saves the combined picture as a JPEG in DCIM before opening a share dialog. initView shows the
 * photo in a GPUImageView inside an ArbitraryLayout and posts DataModeLayoutRunnable, which
 * records the holder's size, builds the watermark and asks DataModeHandler to add it. Tapping a
 * grid cell swaps the live filter, and tapping save runs DataSaveTask, which draws the filtered
 * capture and the watermark bitmap onto one canvas, writes the file and asks the media scanner to
 * index it. ScanCompletedListener sends the path back through the handler to showShareDialog, and
 * onDestroy clears the handler so that later callbacks are dropped.
 */
package com.obrinor.gps.view.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.obrinor.common.utils.StorageUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.FilterEffectMode;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.EffectFilters;
import com.obrinor.gps.support.EffectFilters.FilterType;
import com.obrinor.gps.task.EventCallback;
import com.obrinor.gps.view.PhotoShareDialog;
import com.obrinor.gps.view.adapter.FilterEffectAdapter;
import com.obrinor.gps.view.camera.CameraController;
import com.obrinor.gps.view.custome.ArbitraryLayout;
import com.obrinor.gps.view.custome.WaterMarkView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@SuppressLint("ValidFragment")
public class DataModeFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Source photo path; when tempMode is 1 this file is deleted in onDestroy.
	 */
	private String imagePath;
	RecordDetailModel recordModel;
	private EventCallback navigationCallback;
	
	private GPUImageView gpuImageView;
	/**
	 * Package-visible so DataModeLayoutRunnable can read its size; it holds the photo at 0, 0 and
	 * the watermark at the watermark's own x and y.
	 */
	ArbitraryLayout imageHolder;
	private GridView effectGrid;
	private TextView saveButton;
	private FilterEffectAdapter filterAdapter;
	
	/**
	 * Grid position of the active filter, also used as the index into filterEvents when saving; it
	 * starts at 0, the unfiltered entry, so tapping position 0 first changes nothing.
	 */
	private int selectedFilter = 0;
    /**
     * Null until the first filter is applied; setFilter compares new filters against its class.
     */
    private GPUImageFilter currentFilter;
    /**
     * Created by DataModeLayoutRunnable and null before that, so addWatermarkView and composeImage
     * skip the watermark in that window.
     */
    WaterMarkView watermarkView;
    /**
     * Holder size in pixels, written by DataModeLayoutRunnable and used as the size of the saved
     * image; 0 until then.
     */
    int bitmapWidth;
	int bitmapHeight;
	/**
	 * When 1, the photo at imagePath counts as temporary and is deleted in onDestroy.
	 */
	private int tempMode;
	
	@SuppressLint("ValidFragment")
	public DataModeFragment(String imagePath, RecordDetailModel recordModel, EventCallback navigationCallback, int tempMode){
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
		// The analytics event records which watermark mode was opened.
		HashMap<String, String> event = new HashMap<String, String>();
		event.put("water_mark_mode_selected_key", "DataMode");
		MobclickAgent.onEvent(mContext, "water_mark_mode_selected", event);
		
		mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mRootView = inflater.inflate(R.layout.fragment_data_mode, container, false);
		imageHolder = (ArbitraryLayout) mRootView.findViewById(R.id.image_holder);
		// Built in code rather than taken from the layout; loadImage adds it to the holder.
		gpuImageView = new GPUImageView(mContext);
		effectGrid = (GridView) mRootView.findViewById(R.id.effect_grid);
		saveButton = (TextView) mRootView.findViewById(R.id.save_and_share);
		filterAdapter = new FilterEffectAdapter(mContext);

		effectGrid.setAdapter(filterAdapter);
        
        // Posting puts the size read in the holder's UI-thread queue, to run after this method
        // returns; a view that has not been laid out still reports a width and height of 0.
        imageHolder.post(new DataModeLayoutRunnable(this));
        loadImage(imagePath);
        
        initFilters();
	}

	@Override
	protected void initListener() {
		saveButton.setOnClickListener(this);
		effectGrid.setOnItemClickListener(new FilterItemClickListener());
		mRootView.findViewById(R.id.title_leftrl).setOnClickListener(this);
	}
	
	private void loadImage(String imgPath){
		try {
			File file = new File(imgPath);
			// A missing file leaves the holder without the GPUImageView.
			if (!file.exists()) {
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
			
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			gpuImageView.setLayoutParams(lp);
			gpuImageView.setImage(bitmap);
			// ArbitraryLayout params take an x and y after the size; 0, 0 pins the photo to the
			// top-left, the same spot where composeImage draws the capture.
			imageHolder.addView(gpuImageView, new ArbitraryLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parallel to filterTypes, the filter_effect_texts string array and filterEvents: index i in
	 * each describes grid position i, so all must keep the same order and each needs at least
	 * these 13 entries.
	 */
	private int[] filterIcons = {
			R.drawable.filter_normal,
			R.drawable.filter_amaro,
			R.drawable.filter_hudson,
			R.drawable.filter_brannan,
			R.drawable.filter_hefe,
			R.drawable.filter_in1977,
			R.drawable.filter_early_bird,
			R.drawable.filter_lomofi,
			R.drawable.filter_rise,
			R.drawable.filter_toaster,
			R.drawable.filter_walden,
			R.drawable.filter_xproii,
			R.drawable.filter_inkwell
	};
	
	/**
	 * The click handler never passes index 0 to EffectFilters; for position 0 it uses a plain
	 * GPUImageFilter.
	 */
	private FilterType[] filterTypes = {
			FilterType.NORMAL,
			FilterType.I_AMARO,
			FilterType.I_HUDSON,
			FilterType.I_BRANNAN,
			FilterType.I_HEFE,
			FilterType.I_1977,
			FilterType.I_EARLYBIRD,
			FilterType.I_LOMO,
			FilterType.I_RISE,
			FilterType.I_TOASTER,
			FilterType.I_WALDEN,
			FilterType.I_XPROII,
			FilterType.I_INKWELL
	};
	
	private void initFilters(){
		List<FilterEffectMode> data = new ArrayList<FilterEffectMode>();
		
		// The loop length comes from filterIcons, so a string array with fewer than 13 entries
		// throws here.
		String[] filterTexts = mContext.getResources().getStringArray(R.array.filter_effect_texts);
		for (int i = 0; i < filterIcons.length; i++) {
			data.add(new FilterEffectMode(filterTexts[i], filterIcons[i], filterTypes[i]));
		}
		
		filterAdapter.setModes(data);
		// One column per filter puts every filter in a single row.
		setGridColumns(data.size());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_and_share:
			saveImage();
			break;
		case R.id.title_leftrl:
			// Leaves this mode through the callback; the numeric codes are read by the callback's
			// owner.
			navigationCallback.onEvent(0, null, 3, 2);
			break;
		default:
			break;
		}
	}
	
	private void saveImage() {
		// Both storage checks return before showProgress, so a failure shows only a toast and no
		// progress is left open.
		if (!StorageUtils.isExternalStorageMounted()) {
			showToast("SD\u5361\u4e0d\u53ef\u7528");
			return;
		}
		if (StorageUtils.getAvailableStorageSize() < CameraController.getInstance().MIN_FREE_SPACE) {
			showToast("\u5b58\u50a8\u7a7a\u95f4\u4e0d\u591f\uff0c\u8bf7\u68c0\u67e5SD\u5361");
			return;
		}
		
		// The progress stays up until showShareDialog or the failure branch in onPostExecute
		// dismisses it.
		showProgress(getString(R.string.map_share), true);
		// The file name is the current millisecond count followed by .jpg; saveBitmap puts it in
		// the public DCIM folder.
		String timeStamp = String.valueOf(System.currentTimeMillis()) + ".jpg";
		new DataSaveTask(timeStamp).execute();
	}
	
	private final int scanDoneWhat = 1;
	private final int updateViewWhat = 2;
	/**
	 * Built with the no-argument Handler constructor, so it delivers on the Looper of the thread
	 * that constructs the fragment; onDestroy sets it to null, and every sender in these files
	 * checks for null first.
	 */
	Handler handler = new DataModeHandler(this);
	
	private void setFilter(GPUImageFilter filter) {
        // Filters are compared by class only. The first call always applies, but after that a null
        // filter, or one of the same class as the current filter, is ignored. For example, tapping
        // position 0 while a plain GPUImageFilter is active keeps the old instance.
        if (currentFilter == null || (filter != null && !currentFilter.getClass().equals(filter.getClass()))) {
            currentFilter = filter;
            gpuImageView.setFilter(currentFilter);
        }
    }
	
	private PhotoShareDialog shareDialog;
	final void showShareDialog(String filePath) {
		// Reached through handler message 1 after the scan, so the progress started in saveImage
		// is closed before the dialog opens.
		dismissProgress();
		
		shareDialog = new PhotoShareDialog(mContext, filePath, recordModel);
		shareDialog.show();
	}
	
	final void addWatermarkView(){
		// Called from handler message 2. The watermark goes at its default coordinates, and
		// composeImage reads them back from these layout params to draw the watermark bitmap at
		// the same spot.
		if(watermarkView != null){
			watermarkView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			int x = watermarkView.getDefaultX();
			int y = watermarkView.getDefaultY();
			imageHolder.addView(watermarkView, new ArbitraryLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, x, y));
		}
	}
	
	/**
	 * 设置GridView的列数和总宽度
	 * 
	 * @param count
	 */
	private void setGridColumns(int count) {
		ViewGroup.LayoutParams lp = effectGrid.getLayoutParams();
		// Each filter cell gets 75dp, plus 10dp once for the whole grid; if dipToPx gave 150 for
		// 75 and 20 for 10, 13 filters would give 13 × 150 + 20 = 1970 pixels.
		lp.width = (AppHelper.dipToPx(mContext, 75.0F) * count) + AppHelper.dipToPx(mContext, 10.0F);
		effectGrid.setLayoutParams(lp);
		effectGrid.setNumColumns(count);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// With the handler gone, the scan listener, the layout runnable and onPostExecute skip
		// their work after the fragment is destroyed.
		handler = null;
		// Only temporary photos, marked by tempMode 1, are removed.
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
	
	private class FilterItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Tapping the cell that is already selected does nothing.
			if (selectedFilter != position) {
				selectedFilter = position;
				if (position == 0) {
					setFilter(new GPUImageFilter());
				}else{
					// The filter type comes from a tag stored on the tapped cell view under
					// filter_effect_type.
					FilterType type = (FilterType) view.getTag(R.id.filter_effect_type);
					GPUImageFilter displayFilter=EffectFilters.createFilter(mContext, type);
					setFilter(displayFilter);
				}
				
				// The adapter receives the new position, then requestRender redraws the preview
				// with the filter set above.
				filterAdapter.setSelectedPosition(selectedFilter);
				gpuImageView.requestRender();
			}
		}
	}
	
	private void reportFilterEvent(){
		// The names are indexed by grid position, so they follow the order of filterIcons and
		// filterTypes.
		String[] filterEvents = {
				"original",//输出原始图片
				"liu_nian",
				"jiao_pian",
				"dan_ya",
				"you_ge",
				"chuang_xin",

				"yi_shang",
				"lomo",
				"sen_xi",
				"xuan_li",
				"ri_xi",
				"xin_chao",
				"black_white"
			};
		
		// The bounds check skips reporting for any position outside these 13 names.
		if (selectedFilter >= 0 && selectedFilter < filterEvents.length) {
			HashMap<String, String> event = new HashMap<String, String>();
			event.put("filter_effect_key", filterEvents[selectedFilter]);
			MobclickAgent.onEvent(mContext, "filter_effect", event);
		}
	}
	
	/**
	 * Runs composeImage on a background thread; saveFailed is set there and read in onPostExecute
	 * on the main thread.
	 */
	class DataSaveTask extends AsyncTask<Void, Void, Void>{
		private final String fileName;
		private boolean saveFailed;
		
		 public DataSaveTask(String fileName) {
			this.fileName = fileName;
		}
		
		/**
		 * Reads the fragment's handler on each call, so it returns null after onDestroy.
		 */
		Handler getHandler() {
			return handler;
		}

		protected Void composeImage(Void... unused) {
			try {
				// The analytics event goes out before composing, so it is reported even if the
				// save then fails.
				reportFilterEvent();
				
				// The size comes from DataModeLayoutRunnable. If that has not run, both values are
				// 0 and createBitmap throws; the catch below logs it, so nothing is saved.
				Bitmap composedBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
				Canvas composedCanvas = new Canvas(composedBitmap);
				Paint savePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				
				// capture returns the rendered, filtered preview, which is drawn at 0, 0 and then
				// recycled because only the composed bitmap is kept.
				Bitmap photoBitmap = gpuImageView.capture();
				if(photoBitmap != null){
					composedCanvas.drawBitmap(photoBitmap, 0, 0, savePaint);
					photoBitmap.recycle();
				}
				
				// The watermark is drawn after the photo so it lies on top, at the x and y that
				// addWatermarkView gave it.
				if(watermarkView != null){
					ArbitraryLayout.LayoutParams lp = (ArbitraryLayout.LayoutParams) watermarkView.getLayoutParams();
					composedCanvas.drawBitmap(watermarkView.bitmap, lp.x, lp.y, savePaint);
				}
				
				saveBitmap(fileName, composedBitmap);
			} catch (Exception e) {
				e.printStackTrace();
				saveFailed = true;
			}
			return null;
		}
		
		private void saveBitmap(String filePath, Bitmap bitmap){
			File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			File sharedFile = new File(folder, filePath);
			try {
				// If the folder cannot be written, the exception below is logged, no scan starts,
				// message 1 is never sent, and the progress is dismissed after the task with a toast.
				sharedFile.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(sharedFile);
				// JPEG at quality 80.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
				// Indexing makes the file visible to gallery apps, and ScanCompletedListener
				// receives the path when the scan finishes.
				MediaScannerConnection.scanFile(mContext, new String[]{sharedFile.toString()}, null, new ScanCompletedListener(DataSaveTask.this));
			} catch (IOException e) {
				e.printStackTrace();
				saveFailed = true;
			}
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			return composeImage(params);
		}
		
		protected void finishSave(Void par) {
			// Only the base AsyncTask completion; onPostExecute calls it first.
			super.onPostExecute(par);
		}

		@Override
		protected void onPostExecute(Void result) {
			// On success nothing follows here, because the share dialog is opened from the scan callback.
			finishSave(result);
			// A null handler means the fragment is already destroyed, so no failure feedback is
			// shown.
			if (saveFailed && handler != null) {
				dismissProgress();
				showToast("保存失败，请重试");
			}
		}
	}
}
