/*
 * Lays out a dialog as a vertical column: an optional title, an optional one-pixel divider, the
 * subclass content and an optional footer with cancel and OK buttons. BaseDialog calls the final
 * createRootView on every show, and that calls the subclass's setupDialog for the content, so the
 * content is rebuilt each time the dialog is shown. The footer buttons dismiss the dialog and then
 * call onCancel or onOk.
 */
package com.obrinor.common.widget.picker.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrinor.gps.R;

public abstract class ContentDialog<V extends View> extends BaseDialog<View> {
    protected boolean showDivider = true;
    protected int dividerColor = 0xFFDDDDDD;
    protected int contentWidth = LinearLayout.LayoutParams.MATCH_PARENT;
    protected boolean dismissOnClick = true;
    protected CharSequence cancelText = "";
    protected CharSequence okText = "";
    protected CharSequence title = "";

    protected int cancelTextColor = 0xFF000000;
    protected int okTextColor = 0xFF000000;
    protected int titleTextColor = 0xFF000000;

    public ContentDialog(Activity activity, String title) {
        super(activity);
        // The platform's localized cancel and OK strings replace the empty defaults.
        cancelText = activity.getString(android.R.string.cancel);
        okText = activity.getString(android.R.string.ok);
        this.title = title;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    protected final View createRootView() {
        LinearLayout rootView = new LinearLayout(activity);
        // -1 is MATCH_PARENT for both width and height.
        rootView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER);
        rootView.setPadding(0, 0, 0, 0);
        rootView.setClipToPadding(false);

        View titleView = createTitleView();
        if (titleView != null) {
            rootView.addView(titleView);
        }

        if (showDivider) {
            View divider = new View(activity);
            // Full width and one pixel high.
            divider.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
            divider.setBackgroundColor(dividerColor);
            rootView.addView(divider);
        }

        View contentView = setupDialog();
        // Height 0 with weight 1 lets the content fill whatever height remains after the title,
        // divider and footer are measured.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0);
        params.weight = 1;
        rootView.addView(contentView, params);

        View footerView = createFooterView();
        if (footerView != null) {
            rootView.addView(footerView);
        }
        return rootView;
    }

    @Nullable
    protected View createTitleView() {
        View titleView = View.inflate(activity, R.layout.picker_title, null);
        TextView textView = (TextView) titleView.findViewById(R.id.picker_title);
        textView.setText(title);
        return titleView;
    }

    @Nullable
    protected View createFooterView() {
        View footerView = View.inflate(activity, R.layout.picker_footer, null);
        // Each button dismisses the dialog before calling its hook.
        footerView.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
        footerView.findViewById(R.id.ok).setOnClickListener(new OkClickListener(this));
        return footerView;
    }

    protected void onOk() {
    }

    protected void onCancel() {
    }

    @NonNull
    protected abstract V setupDialog();

}
