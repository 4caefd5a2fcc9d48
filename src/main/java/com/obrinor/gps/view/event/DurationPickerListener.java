/*
 * Shows a picked hours, minutes and seconds time in gradeView, stores it in finishTime as total
 * seconds and re-enables gradeLayout.
 */
package com.obrinor.gps.view.event;

import com.obrinor.common.widget.picker.TimePicker;

class DurationPickerListener implements TimePicker.OnTimePickListener{

    final  AddEventHistoryActivity activity;

    DurationPickerListener(AddEventHistoryActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTimePicked(String hour, String minute, String second) {
        activity.gradeView.setText(hour + "小时" + minute + "分钟" + second + "秒");
        // Example: "01", "30", "15" gives 3600 + 1800 + 15 = 5415; a non-numeric part throws
        // NumberFormatException.
        activity.finishTime = Integer.parseInt(hour) * 3600 + Integer.parseInt(minute) * 60 + Integer.parseInt(second);
        activity.gradeLayout.setEnabled(true);
    }
}
