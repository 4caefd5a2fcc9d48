/*
 * A single-wheel picker. setupDialog builds one WheelView over a copy of the items, starting at
 * selectedIndex. It attaches a TextSelectListener that keeps selectedItem current as the wheel
 * moves, and onOk reports that text and its position. Offset and start index are read only in
 * setupDialog, so their setters must be called before it runs.
 */
package com.obrinor.common.widget.picker;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-wheel picker over a list of texts. OK reports the text on the wheel and its index in the
 * list.
 */
public class ListPicker extends PickerDialog {

    public interface OnSelectListener {
        void onSelect(String text, int index);
    }

    private final List<String> items = new ArrayList<String>();
    /**
     * Blank rows padded above and below the middle row; with 1 the wheel shows three rows.
     */
    private int offset = 1;
    private int selectedIndex = 0;
    /** The text now on the wheel; kept up to date by TextSelectListener. */
    String selectedItem = "";
    private OnSelectListener onSelectListener;

    public ListPicker(Activity activity, List<String> items, String title) {
        super(activity, title);
        this.items.addAll(items);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setOnOptionPickListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    @NonNull
    @Override
    protected View setupDialog() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        WheelView wheelView = new WheelView(activity);
        wheelView.setTextSize(textSize);
        wheelView.setTextColor(normalTextColor, selectedTextColor);
        wheelView.setLineColor(lineColor);
        wheelView.setOffset(offset);
        layout.addView(wheelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // When the start index is out of range, selectedItem keeps its previous value, which is ""
        // on first use.
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            selectedItem = items.get(selectedIndex);
        }
        wheelView.setItems(items, selectedIndex);
        wheelView.setOnWheelListener(new TextSelectListener(this));
        return layout;
    }

    @Override
    protected void onOk() {
        if (onSelectListener != null) {
            // The index is found by text. With duplicate texts it is the first match, and a text
            // not in the list gives -1.
            onSelectListener.onSelect(selectedItem, items.indexOf(selectedItem));
        }
    }
}
