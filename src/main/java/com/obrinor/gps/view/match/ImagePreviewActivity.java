/*
 * Shows a list of image URLs in a swipeable pager, reading the list, the start index and a cache
 * flag from the launching intent. A title shows the 1-based page number over the total. It is
 * hidden when there are fewer than two images and updated each time a page is selected.
 */
package com.obrinor.gps.view.match;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.view.BaseActivity;
import com.obrinor.gps.view.match.gallery.HackyViewPager;
import com.obrinor.gps.view.match.gallery.ImagePagerAdapter;

import java.util.ArrayList;

public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	private TextView pageTitleView;
	private HackyViewPager pager;
	private ArrayList<String> picUrls;
	private int startIndex;
	private boolean isCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		pager = (HackyViewPager) findViewById(R.id.view_pager);
		pageTitleView = (TextView)findViewById(R.id.page_title);
		loadIntentData();
		pager.setOnPageChangeListener(this);
		initAll();
	}
	
	/**
	 * The URL list extra must be present, since its size is read without a null check. "is_cache"
	 * defaults to true and is handed to the adapter.
	 */
	private void loadIntentData(){
		picUrls = getIntent().getStringArrayListExtra("pic_url_array");
		startIndex = getIntent().getIntExtra("pic_index", 0);
		isCache = getIntent().getBooleanExtra("is_cache", true);	
		if(picUrls.size()<2) {
			pageTitleView.setVisibility(View.GONE);
		}else{
			// The listener is only attached after this method returns, so the jump to startIndex
			// does not call onPageSelected. That is why the first title is set here.
			pageTitleView.setText(String.format("%d/%d", startIndex + 1,picUrls.size()));
		}
		
		ImagePagerAdapter adapter = new ImagePagerAdapter(this,picUrls,isCache);
		pager.setAdapter(adapter);
		// The pager has no pages until the adapter is set, so setCurrentItem has to come after
		// setAdapter.
		pager.setCurrentItem(startIndex);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// position is zero-based. Selecting position 2 of 5 images shows "3/5".
		pageTitleView.setText(String.format("%d/%d", position + 1,picUrls.size()));
	}
}
