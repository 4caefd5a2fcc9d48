// Small working replacement for FlycoTabLayout's CommonTabLayout (the library can't be had): tabs
// built from CustomTabEntity titles; tapping one selects it and tells the OnTabSelectListener.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs show titles only: the icons each CustomTabEntity gives are never shown, unlike the
 * library's CommonTabLayout, which can draw them with the title.
 */
public class CommonTabLayout extends TabStrip {

    private final ArrayList<CustomTabEntity> tabEntities = new ArrayList<CustomTabEntity>();
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        if (tabEntities == null || tabEntities.size() == 0) {
            throw new IllegalStateException("no tabs given");
        }
        this.tabEntities.clear();
        this.tabEntities.addAll(tabEntities);
        List<String> titles = new ArrayList<String>();
        for (CustomTabEntity entity : tabEntities) {
            titles.add(entity.getTabTitle());
        }
        buildTabs(titles);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        if (currentTab < 0 || currentTab >= getTabCount()) {
            return;
        }
        this.currentTab = currentTab;
        updateTabStyles();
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
