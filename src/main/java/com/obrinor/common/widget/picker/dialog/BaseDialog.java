/*
 * Base for dialogs that build their content on demand. Each show() runs onBeforeShow, asks the
 * subclass for a root view through createRootView, puts it into a DialogWrapper, calls
 * onViewAttached, sizes the window and then shows it. The constructor reads the screen size once
 * and registers itself as the key listener, so key presses reach onKeyDown.
 */
package com.obrinor.common.widget.picker.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.CallSuper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obrinor.common.utils.SystemUtils;

public abstract class BaseDialog<V extends View> implements DialogInterface.OnKeyListener {

    protected Activity activity;
    private DialogWrapper dialogWindow;
    protected int screenWidth;
    protected int screenHeight;

    private float dialogWidth = 0;
    private float dialogHeight = 0;

    private boolean matchParentHeight = false;
    private boolean wrapContentHeight = false;

    public BaseDialog(Activity activity) {
        this.activity = activity;
        DisplayMetrics metrics = SystemUtils.getScreenMetrics(activity);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        dialogWindow = new DialogWrapper(activity);
        dialogWindow.setOnKeyListener(BaseDialog.this);
    }

    private void setupDialog() {
        onBeforeShow();
        V contentView = createRootView();
        dialogWindow.setContentView(contentView);
        onViewAttached(contentView);

        // The size is worked out only while both dimensions are still zero, so the first show
        // fixes it and later shows reuse it. For example, a 1080-pixel-wide screen gives a width
        // of 864. With neither flag set, the height is WRAP_CONTENT.
        if (dialogWidth == 0 && dialogHeight == 0) {
            dialogWidth = screenWidth * 0.8F;
            if (matchParentHeight) {
                dialogHeight = ViewGroup.LayoutParams.MATCH_PARENT;
            } else if (wrapContentHeight) {
                dialogHeight = screenHeight / 2;
            } else {
                dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        dialogWindow.setSize((int) dialogWidth, (int) dialogHeight);
    }

    protected void onBeforeShow() {
    }

    protected void onViewAttached(V rootView) {
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        dialogWindow.setOnDismissListener(onDismissListener);
    }

    @CallSuper
    public void show() {
        setupDialog();
        dialogWindow.show();
    }

    public void dismiss() {
        dialogWindow.dismiss();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN events are passed to onKeyDown. Returning false for other actions, and
        // from the default onKeyDown, leaves the key to the dialog's normal handling.
        return event.getAction() == KeyEvent.ACTION_DOWN && onKeyDown(keyCode, event);
    }

    protected abstract V createRootView();
}
