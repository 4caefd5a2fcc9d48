package com.obrinor.common.widget.picker;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text rows built on ScrollView. offset blank rows pad the list at both ends,
 * so offset * 2 + 1 rows show and the middle one is selected. After a fling or drag the wheel
 * snaps to the nearest row (see ScrollerTask) and reports the row to its OnWheelListener. It does
 * not wrap around.
 */
public class WheelView extends ScrollView {

    public interface OnWheelListener {
        void onItemSelected(boolean isUserScroll, int index, String item);
    }

    /**
     * Runs every 50 ms after the finger lifts until two checks see the same scroll position, then
     * snaps to a whole row: back by the remainder when it is less than half a row, else forward to
     * the next row.
     */
    class ScrollerTask implements Runnable {
        final WheelView wheelView = WheelView.this;

        @Override
        public void run() {
            int newY = getScrollY();
            if (initialY - newY == 0) {
                final int remainder = initialY % itemHeight;
                final int divided = initialY / itemHeight;
                if (remainder == 0) {
                    selectedIndex = divided + offset;
                    notifySelected();
                } else if (remainder > itemHeight / 2) {
                    post(new ScrollAdjustTask(this, remainder, divided));
                } else {
                    post(new ScrollByOffsetTask(this, remainder, divided));
                }
            } else {
                initialY = getScrollY();
                postDelayed(this, NEW_CHECK);
            }
        }
    }

    private static final int NEW_CHECK = 50;

    private LinearLayout views;
    /** The rows including the blank padding rows at both ends. */
    private final List<String> items = new ArrayList<String>();
    int offset = 1;
    int selectedIndex = 1;
    int itemHeight = 0;
    int initialY;
    int viewWidth;
    Paint paint;
    private int textSize = 20;
    private int textColorNormal = 0xFFBBBBBB;
    private int textColorFocus = 0xFF0288CE;
    private int lineColor = 0xFF83CDE6;
    private boolean userScroll = false;
    private final ScrollerTask scrollerTask = new ScrollerTask();
    private OnWheelListener onWheelListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setFadingEdgeLength(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setItems(List<String> list) {
        items.clear();
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add(0, "");
            items.add("");
        }
        initData();
    }

    public void setItems(List<String> list, int index) {
        setItems(list);
        setSelectedIndex(index);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int normal, int focus) {
        this.textColorNormal = normal;
        this.textColorFocus = focus;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    private void initData() {
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        refreshItemView(0);
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        if (itemHeight == 0) {
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            tv.measure(spec, spec);
            itemHeight = tv.getMeasuredHeight();
            requestLayout();
        }
        return tv;
    }

    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        int position = y / itemHeight + offset;
        int remainder = y % itemHeight;
        int divided = y / itemHeight;
        if (remainder != 0 && remainder > itemHeight / 2) {
            position = divided + offset + 1;
        }
        int childSize = views.getChildCount();
        for (int i = 0; i < childSize; i++) {
            TextView itemView = (TextView) views.getChildAt(i);
            itemView.setTextColor(position == i ? textColorFocus : textColorNormal);
        }
    }

    /** Top and bottom of the selected row, in the wheel's own coordinates. */
    int[] getSelectedAreaBorder() {
        return new int[]{itemHeight * offset, itemHeight * (offset + 1)};
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        if (paint == null) {
            paint = new Paint();
            paint.setColor(lineColor);
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics()));
        }
        setBackgroundDrawable(new DividerDrawable(this));
    }

    void notifySelected() {
        if (onWheelListener != null && selectedIndex >= 0 && selectedIndex < items.size()) {
            onWheelListener.onItemSelected(userScroll, selectedIndex - offset, items.get(selectedIndex));
        }
    }

    /** Selects the row at index (not counting the padding rows) once the wheel is laid out. */
    public void setSelectedIndex(int index) {
        userScroll = false;
        post(new ScrollToItemTask(this, index));
    }

    public String getSelectedItem() {
        return items.get(selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex - offset;
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY / 3);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            userScroll = true;
            initialY = getScrollY();
            postDelayed(scrollerTask, NEW_CHECK);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the selected row and offset rows above and below it.
        if (itemHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
