/*
 * Probes one candidate text size for an AutoResizeTextView size search: it sets the view's paint
 * to that size, measures the resulting text box into the view's textRect, and returns -1 if the
 * box fits inside targetRect or 1 if it does not. It writes directly into the view's paint and
 * textRect.
 */
package com.obrinor.gps.view.custome;

import android.annotation.TargetApi;
import android.graphics.RectF;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;

class TextSizeTester implements AutoResizeTextView.SizeTester {
	final AutoResizeTextView view;

	TextSizeTester(AutoResizeTextView view) {
		this.view = view;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	@Override
	public int compareSize(final int avaliableSpace, RectF targetRect) {
		// The candidate size is applied to the view's own paint, so that size remains after the
		// call.
		view.paint.setTextSize(avaliableSpace);
	    final String text = view.getText().toString();
	    
	    final boolean singleLine = view.getMaxLines() == 1;
	    if (singleLine) {
	        view.textRect.bottom = view.paint.getFontSpacing();
	        view.textRect.right = view.paint.measureText(text);
	    } else {
	        // For multiline text:
	        StaticLayout availableSpace = new StaticLayout(text, view.paint, view.widthLimit, Layout.Alignment.ALIGN_NORMAL, view.spacingMult, view.spacingAdd, true);
	        // Wrapping to more lines than the limit means the size is too large, so 1 is returned
	        // without measuring.
	        if (view.getMaxLines() != -1 && availableSpace.getLineCount() > view.getMaxLines()) {
	            return 1;
	        }
	        view.textRect.bottom =  availableSpace.getHeight();
	        int maxWidth = -1;
	        // The box is as wide as the widest wrapped line.
	        for (int i = 0; i < availableSpace.getLineCount(); i++) {
	            if (maxWidth < availableSpace.getLineWidth(i)) {
	                maxWidth = (int) availableSpace.getLineWidth(i);
	            }
	        }
	        view.textRect.right = maxWidth;
	    }
	    
	    // Moving the box to the origin makes contains a size check against targetRect.
	    view.textRect.offsetTo(0, 0);
	    if (targetRect.contains(view.textRect)) {
	        // May be too small, need to check if it is, we know
	        // that at least it fits
	        return -1;
	    }
	    // Else, for sure it is too large.
	    return 1;
	}
}
