// Part of the small working replacement for FlycoTabLayout: a horizontal row of equal-width text
// tabs with the selected one coloured and underlined.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Only three colour attributes are read, looked up by name in the app's namespace; the library's
 * other tab attributes (indicator style, width and corners, underline, divider, text size, tab
 * padding) have no effect here, and text is always 14sp.
 */
abstract class TabStrip extends LinearLayout {

    private final Paint indicatorPaint = new Paint();
    private final float indicatorHeight;
    int selectColor = Color.WHITE;
    int unselectColor = Color.argb(170, 255, 255, 255);
    int currentTab;

    TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorHeight = 2 * context.getResources().getDisplayMetrics().density;
        indicatorPaint.setColor(attrColor(context, attrs, "tl_indicator_color", Color.WHITE));
        selectColor = attrColor(context, attrs, "tl_textSelectColor", selectColor);
        unselectColor = attrColor(context, attrs, "tl_textUnselectColor", unselectColor);
    }

    /** A colour attribute of the app's own namespace, looked up by name. */
    private static int attrColor(Context context, AttributeSet attrs, String name, int fallback) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (attrs == null || id == 0) {
            return fallback;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }

    /** Rebuilds the tabs from their titles. */
    void buildTabs(List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(titles.get(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= titles.size()) {
            currentTab = 0;
        }
        updateTabStyles();
    }

    abstract void onTabClick(int position);

    public int getTabCount() {
        return getChildCount();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public TextView getTitleView(int tab) {
        return (TextView) getChildAt(tab);
    }

    void updateTabStyles() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == currentTab);
            tab.setTextColor(i == currentTab ? selectColor : unselectColor);
        }
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTextSelectColor(int color) {
        selectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        unselectColor = color;
        updateTabStyles();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(currentTab);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
