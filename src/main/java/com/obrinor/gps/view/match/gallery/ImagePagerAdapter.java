/*
 * Supplies ViewPager pages, one per image URL, each inflated from a layout holding a zoomable
 * photo view and a progress bar. Each page starts an asynchronous load through the shared image
 * loader, and an ImageLoadTarget fills the page later. The page view itself is returned as the key
 * object, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.obrinor.gps.view.match.gallery;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.gps.R;
import com.obrinor.gps.application.MyApplication;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ImagePagerAdapter extends PagerAdapter {
	/**
	 * Package-visible so the tap listeners can finish this activity through the load target.
	 */
	Activity activity;
	private ArrayList<String> imageUrls;
	private boolean showOriginal;
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return createItemView(container, position);
	}
	
	public ImagePagerAdapter(Activity activity, ArrayList<String> imageUrls, boolean showOriginal) {
		this.activity = activity;
		this.imageUrls = imageUrls;
		this.showOriginal = showOriginal;
	}
	
	@Override
	public int getCount() {
		// The page count follows the URL list directly; an empty list gives a pager with no pages.
		return imageUrls.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	public View createItemView(ViewGroup container, int position) {
		View view = View.inflate(activity, R.layout.gallery_item_adapter, null);
		PhotoView imageView = (PhotoView) view.findViewById(R.id.images);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);

		// The URL for this position and the showOriginal flag go straight to the loader, which
		// reports progress and the result to the new target.
		ImageLoader.getInstance().load(MyApplication.getInstance(), imageUrls.get(position), showOriginal, new ImageLoadTarget(this, progressBar, imageView));

		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
}
