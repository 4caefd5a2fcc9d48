/*
 * Abstract base for picker dialogs that holds shared wheel styling as protected fields: text size,
 * colours, divider line colour, cyclic scrolling and line count. Subclasses read these fields
 * while building their content. The setters only store values and do not refresh a view that is
 * already shown.
 */
package com.obrinor.common.widget.picker;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.view.View;

import com.obrinor.common.widget.picker.dialog.ContentDialog;

public abstract class PickerDialog extends ContentDialog<View> {
    protected int textSize = 20;
    protected int normalTextColor = 0xFFBBBBBB;
    protected int selectedTextColor = 0xFF0288CE;
    protected int lineColor = 0xFF83CDE6;
    protected boolean cyclic = true;
    /**
     * Defaults to 1. The 1 to 4 range on setLineCount is only an annotation and is not checked at
     * runtime.
     */
    protected int lineCount = 1;

    public PickerDialog(Activity activity, String title) {
        super(activity, title);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSelectedTextColor(@ColorInt int textColor) {
        this.selectedTextColor = textColor;
    }

    public void setTextColor(@ColorInt int textColor) {
        this.selectedTextColor = textColor;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLineColor(@ColorInt int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineCount(@IntRange(from = 1, to = 4) int lineCount) {
        this.lineCount = lineCount;
    }
}
