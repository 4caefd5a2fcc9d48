/*
 * A TextView that paints its own text with the view's paint and, while scrolling, moves it left by
 * half a pixel per frame. When the text has moved past its own width, it wraps back in from the
 * right edge. A click toggles scrolling. Text, width, baseline and limits are captured once, on
 * the first draw. The scroll position and the scrolling flag survive recreation through
 * SavedState.
 */
package com.obrinor.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Auto-scrolling TextView.
 */
public class AutoScrollTextView extends TextView implements View.OnClickListener{
    public static final String TAG = AutoScrollTextView.class.getSimpleName();

    /**
     * Set to minus the view width, so a wrap restarts the text just off the right edge.
     */
    private float initialOffset = 0;
    private float viewWidth = 0;
    private float scrollOffset = 0;
    private float baselineY = 0;
    private float startX = 0;
    /**
     * The measured text width; once the offset passes it, the text has fully left on the left.
     */
    private float scrollLimit = 0;

    public boolean scrolling = false;

    private Paint textPaint = null;
    private String text = "";

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOnClickListener(this);
    }

    /**
     * Runs lazily from onDraw, because width and baseline are only known after layout; later text
     * or size changes are not picked up.
     */
    private void initText() {
        textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        text = getText().toString();
        viewWidth = getWidth();
        baselineY = getBaseline();
        initialOffset = -viewWidth;
        scrollLimit = textPaint.measureText(text);
    }

    public void startScrolling() {
        scrolling = true;
        invalidate();
    }

    public void stopScrolling() {
        scrolling = false;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if(scrolling) {
            stopScrolling();
        }
        else {
            startScrolling();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (textPaint == null) {
            initText();
        }
        // The x position is startX minus the offset; startX stays 0, so offset 0 draws the text at
        // the left edge.
        canvas.drawText(text, this.startX - this.scrollOffset, baselineY, textPaint);

        if (scrolling) {
            // Example: text 300 px wide in a 200 px view; after 600 frames the offset exceeds 300
            // and resets to -200, drawing the text at x = 200 so it re-enters from the right.
            this.scrollOffset += 0.5;
            if (this.scrollOffset > this.scrollLimit) {
                this.scrollOffset = this.initialOffset;
            }

            // Invalidating from inside onDraw requests the next frame, so the animation runs only
            // while scrolling stays true.
            invalidate();
        }
    }

    public static class SavedState extends BaseSavedState {
        public boolean scrolling = false;
        public float scrollOffset = 0;

        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Reads in the same order writeToParcel writes: a one-element boolean array, then the
         * float offset.
         */
        private SavedState(Parcel in) {
            super(in);

            // readBooleanArray fills an array of the length that was written, which is one here.
            boolean[] temp = new boolean[1];
            in.readBooleanArray(temp);
            if (temp != null && temp.length > 0) {
                this.scrolling = temp[0];
            }
            this.scrollOffset = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeBooleanArray(new boolean[]{this.scrolling});
            out.writeFloat(this.scrollOffset);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    @Override
    public void onRestoreInstanceState(Parcelable in) {
        if (! (in instanceof SavedState)) {
            super.onRestoreInstanceState(in);
        }
        else {
            SavedState ss = (SavedState) in;
            super.onRestoreInstanceState(ss.getSuperState());

            // Restoring the offset is not undone by initText, which never resets scrollOffset, so
            // the text resumes where it was.
            this.scrollOffset = ss.scrollOffset;
            this.scrolling = ss.scrolling;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.scrollOffset = this.scrollOffset;
        ss.scrolling = this.scrolling;

        return ss;
    }
}
