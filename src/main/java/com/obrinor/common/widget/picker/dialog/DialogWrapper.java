/*
 * Wraps a platform Dialog whose window holds a single FrameLayout. Callers replace the frame's
 * child with setContentView and size it with setSize, which changes the frame's layout params, not
 * the window's. The dialog is centred, untitled and transparent behind its content, and it closes
 * on back or on a touch outside.
 */
package com.obrinor.common.widget.picker.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.CallSuper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.obrinor.gps.R;

public class DialogWrapper {

    private Dialog dialog;
    private FrameLayout contentFrame;

    public DialogWrapper(Context context) {
        initDialog(context);
    }

    private void initDialog(Context context) {
        contentFrame = new FrameLayout(context);
        contentFrame.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The frame takes focus so the dialog can receive key events that BaseDialog forwards.
        contentFrame.setFocusable(true);
        contentFrame.setFocusableInTouchMode(true);

        dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.Animation_Popup);
        // The transparent background means only the child's own background is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The platform throws if requestFeature comes after the window has content, so it must
        // stay before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(contentFrame);
    }

    @CallSuper
    public void show() {
        dialog.show();
    }

    @CallSuper
    public void dismiss() {
        dialog.dismiss();
    }

    public void setContentView(View view) {
        // Removing first keeps at most one child, so each call replaces the previous content.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = contentFrame.getLayoutParams();
        // initDialog always gives the frame params, so this branch only covers a frame that has
        // lost them.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        contentFrame.setLayoutParams(layoutParams);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        dialog.setOnKeyListener(onKeyListener);
    }
}
