// Small working replacement for FlycoTabLayout's SlidingTabLayout (the library can't be had):
// one tab per ViewPager page; tapping a tab shows its page and the selected tab follows the pager.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the library's SlidingTabLayout, a horizontally scrolling row whose indicator slides along
 * while the pager scrolls, here the tabs share the width equally in a row that does not scroll,
 * and the underline jumps only once a page is selected.
 */
public class SlidingTabLayout extends TabStrip {

    private ViewPager viewPager;
    private OnTabSelectListener listener;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            updateTabStyles();
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Tabs titled by the pager adapter's page titles. */
    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("a ViewPager with an adapter is needed");
        }
        PagerAdapter adapter = vp.getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            titles.add(title == null ? "" : title.toString());
        }
        attach(vp, titles);
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("a ViewPager with an adapter is needed");
        }
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("no titles given");
        }
        if (titles.length != vp.getAdapter().getCount()) {
            throw new IllegalStateException("one title per page is needed");
        }
        attach(vp, Arrays.asList(titles));
    }

    private void attach(ViewPager vp, List<String> titles) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = vp;
        vp.addOnPageChangeListener(pageListener);
        currentTab = vp.getCurrentItem();
        buildTabs(titles);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(currentTab);
        }
    }

    @Override
    void onTabClick(int position) {
        if (position == currentTab) {
            if (listener != null) {
                listener.onTabReselect(position);
            }
        } else {
            setCurrentTab(position);
            if (listener != null) {
                listener.onTabSelect(position);
            }
        }
    }
}
