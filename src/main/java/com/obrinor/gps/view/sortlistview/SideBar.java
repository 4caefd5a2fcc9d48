/*
 * Vertical A–Z index strip with a trailing "#" row. onDraw splits the view height into equal rows
 * and highlights the row at selectedIndex. dispatchTouchEvent maps the touch height to a row,
 * tells the listener and shows the letter in an optional tip view. setChoose selects a row from
 * code and hides the tip half a second later through HideTipTask. selectedIndex is shared by all
 * three, and -1 means no row is highlighted.
 */
package com.obrinor.gps.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;

public class SideBar extends View {
    public static String[] LETTERS = new String[]{"A", "B", "C", "D", "E",
            "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W",
            "X", "Y", "Z", "#"};

    private Context context;
    /**
     * Text size in sp, converted to pixels on each draw.
     */
    private final int textSize = 13;

    private int selectedIndex = -1;
    private OnTouchingLetterChangedListener listener;
    private Paint paint = new Paint();

    /**
     * Optional tip view; every use checks it for null. It is package-visible so HideTipTask can
     * hide it.
     */
    TextView tipView;

    public SideBar(Context context) {
        super(context);
        this.context = context;
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SideBar(Context context, AttributeSet attrs,
                   int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setTextView(TextView textView) {
        this.tipView = textView;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewHeight = getHeight();
        int viewWidth = getWidth();
        // This is integer division, so leftover pixels stay below the last row; for a height of
        // 540 each of the 27 rows is 20 px.
        int itemHeight = viewHeight / LETTERS.length;
        float yPosition;
        float wPosition;
        float txtSize = AppHelper.spToPx(this.context, textSize);
        for (int i = 0; i < LETTERS.length; i++) {
            // The paint is set up again for each row because reset at the end of the loop clears
            // the highlight colour and bold.
            this.paint.setColor(this.context.getResources().getColor(R.color.black_white));
            this.paint.setAntiAlias(true);
            this.paint.setTextSize(txtSize);
            if (i == this.selectedIndex) {
                this.paint.setColor(this.context.getResources().getColor(R.color.blue));
                this.paint.setFakeBoldText(true);
            }
            // Centres the letter horizontally by subtracting half its measured width from the
            // mid-point.
            wPosition = (float) (viewWidth / 2) - this.paint.measureText(LETTERS[i]) / 2.0f;
            // The baseline sits near the row middle: with 20 px rows and 26 px text, row 0 is
            // drawn at 23 and row 1 at 43.
            yPosition = (itemHeight + txtSize) / 2.0f + (i * itemHeight);
            canvas.drawText(LETTERS[i], wPosition, yPosition, this.paint);
            this.paint.reset();
        }

    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldIndex = this.selectedIndex;
        SideBar.OnTouchingLetterChangedListener handler = this.listener;
        // Row under the finger: y 100 of height 540 gives 100 / 540 × 27 = 5, the letter F.
        // Touches below the bar give 27 or more and are ignored below.
        int newIndex = (int) (y / (float) this.getHeight() * (float) LETTERS.length);
        switch (action) {
            // Lifting the finger clears the highlight and hides the tip; every other action,
            // including cancel, is treated as a move.
            case MotionEvent.ACTION_UP:
                this.selectedIndex = -1;
                this.invalidate();
                if (this.tipView != null) {
                    this.tipView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // The listener and tip are updated only when the row changes, so sliding within
                // one row fires once.
                if (oldIndex != newIndex) {
                    if (newIndex >= 0 && newIndex < LETTERS.length) {
                        if (handler != null) {
                            handler.onTouchingLetterChanged(LETTERS[newIndex]);
                        }
                        if (this.tipView != null) {
                            this.tipView.setText(LETTERS[newIndex]);
                            this.tipView.setVisibility(View.VISIBLE);
                        }

                        this.selectedIndex = newIndex;
                        this.invalidate();
                    }
                }
        }

        // The event is always consumed and super is never called, so the bar handles its own
        // touches alone.
        return true;
    }

    /**
     * 向外公开的方法
     */
    public void setChoose(int choose) {
        // Precondition: choose must be 0..26 when a tip view is set, because it indexes LETTERS
        // directly.
        this.selectedIndex = choose;
        invalidate();
        if (tipView != null) {
            tipView.setText(LETTERS[this.selectedIndex]);
            tipView.setVisibility(VISIBLE);
        }
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the UI thread.
        new Handler().postDelayed(new HideTipTask(this), 500);
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    /**
     * 接口
     */
    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }
}
