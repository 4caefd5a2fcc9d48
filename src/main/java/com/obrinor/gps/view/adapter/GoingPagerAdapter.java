/*
 * Hands page views from the given list to a ViewPager, using each view as its own key object, so
 * isViewFromObject is a plain identity check.
 */
package com.obrinor.gps.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over a fixed list of page views, one per item being collected.
 */
public class GoingPagerAdapter extends PagerAdapter {
	private List<View> pages;

	public GoingPagerAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same view is added and then returned, so it must not still have a parent when this
		// runs.
		container.addView(pages.get(position), 0);
		return pages.get(position);
	}
}
