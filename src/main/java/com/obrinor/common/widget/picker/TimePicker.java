/*
 * Builds two or three number wheels, each followed by a unit label. Each wheel's current text is
 * kept in a shared three-slot picked array. As a wheel turns, its listener updates both its slot
 * and the matching selected field, so a later setupDialog starts each wheel where it was left.
 * onOk hands the three slots to the listener in order.
 */
package com.obrinor.common.widget.picker;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hour, minute and second wheels. With hideSecond the second wheel is left out (and reported as
 * "00"). In distance mode the wheels are whole kilometres (0 to 99) and tenths of a kilometre
 * (0 to 9) instead of hours and minutes. OK reports the three texts.
 */
public class TimePicker extends PickerDialog {

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute, String second);
    }

    private final boolean hideSecond;
    private final boolean distanceMode;
    /**
     * Start rows for the wheels. Every list starts at 0, so a value equals its row index; for
     * example, minute 30 is row 30.
     */
    private int selectedHour = 0, selectedMinute = 0, selectedSecond = 0;
    /**
     * Slots 0, 1 and 2 hold the texts of the first, second and third wheel. Slot 2 stays "00" when
     * no third wheel is added.
     */
    private final String[] picked = new String[3];
    private OnTimePickListener onTimePickListener;

    /**
     * @param mode only 0 (hours 0 to 23) is used
     */
    public TimePicker(Activity activity, int mode, String title) {
        this(activity, mode, title, false, false);
    }

    public TimePicker(Activity activity, int mode, String title, boolean hideSecond, boolean distanceMode) {
        super(activity, title);
        this.hideSecond = hideSecond;
        this.distanceMode = distanceMode;
    }

    public void setCurrentTime(int hour, int minute, int second) {
        selectedHour = hour;
        selectedMinute = minute;
        selectedSecond = second;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.onTimePickListener = listener;
    }

    @NonNull
    @Override
    protected View setupDialog() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        if (distanceMode) {
            addWheel(layout, 0, numbers(0, 99, false), selectedHour, ".");
            addWheel(layout, 1, numbers(0, 9, false), selectedMinute, "公里");
        } else {
            addWheel(layout, 0, numbers(0, 23, false), selectedHour, "时");
            addWheel(layout, 1, numbers(0, 59, true), selectedMinute, "分");
        }
        // Set before the third wheel would be added. When it is left out, onOk still reports "00";
        // when it is added, addWheel overwrites the slot with the wheel's start text.
        picked[2] = "00";
        if (!hideSecond && !distanceMode) {
            addWheel(layout, 2, numbers(0, 59, true), selectedSecond, "秒");
        }
        return layout;
    }

    private void addWheel(LinearLayout layout, final int slot, final List<String> items, int selection, String label) {
        WheelView wheelView = new WheelView(activity);
        wheelView.setTextSize(textSize);
        wheelView.setTextColor(normalTextColor, selectedTextColor);
        wheelView.setLineColor(lineColor);
        layout.addView(wheelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // A start value outside the list, such as minute 75 on the 0 to 59 list, falls back to the
        // first row.
        if (selection < 0 || selection >= items.size()) {
            selection = 0;
        }
        // Seeded here so that OK pressed without any scrolling still reports the start row.
        picked[slot] = items.get(selection);
        wheelView.setItems(items, selection);
        wheelView.setOnWheelListener(new WheelView.OnWheelListener() {
            @Override
            public void onItemSelected(boolean isUserScroll, int index, String item) {
                picked[slot] = item;
                // The next show starts where this one was left.
                int value = Integer.parseInt(item);
                if (slot == 0) {
                    selectedHour = value;
                } else if (slot == 1) {
                    selectedMinute = value;
                } else {
                    selectedSecond = value;
                }
            }
        });
        TextView labelView = new TextView(activity);
        labelView.setText(label);
        // Labels are drawn 4 units smaller than the wheel text, in the selected-row colour.
        labelView.setTextSize(textSize - 4);
        labelView.setTextColor(selectedTextColor);
        layout.addView(labelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private static List<String> numbers(int from, int to, boolean twoDigits) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            // With twoDigits, 0 to 9 gain a leading zero: minutes run "00" to "59", while hours
            // stay "0" to "23".
            list.add(twoDigits && i < 10 ? "0" + i : String.valueOf(i));
        }
        return list;
    }

    @Override
    protected void onOk() {
        if (onTimePickListener != null) {
            onTimePickListener.onTimePicked(picked[0], picked[1], picked[2]);
        }
    }
}
