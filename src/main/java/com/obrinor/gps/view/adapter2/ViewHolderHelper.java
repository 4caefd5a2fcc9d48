/*
 * Per-row helper that caches child views by id and offers chained setters for text, visibility,
 * background and image. It forwards child clicks, long clicks and checked changes to list-level
 * listeners along with the row position. BaseListAdapter resets that position and those listeners
 * on every bind, so a callback reports the row the view shows when the event happens.
 */
package com.obrinor.gps.view.adapter2;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolderHelper implements View.OnClickListener, View.OnLongClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Cache from view id to child view, so an id that resolves to a view is looked up in the row
     * only once.
     */
    protected final SparseArray<View> views;
    protected ViewGroup parent;
    protected View itemView;
    protected int position;
    protected Context context;
    protected OnItemClickListener clickListener;
    protected OnItemLongClickListener longClickListener;
    protected OnItemCheckedChangeListener checkedListener;

    public ViewHolderHelper(ViewGroup parent, View itemView) {
        views = new SparseArray<View>();
        this.parent = parent;
        this.itemView = itemView;
        this.context = itemView.getContext();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Only views passed here report clicks, and the callback fires only when a click listener is
     * set and parent is not null.
     */
    public void setClickable(@IdRes int viewId) {
        findView(viewId).setOnClickListener(this);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setOnItemCheckedChangeListener(OnItemCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null && parent != null) {
            clickListener.onItemClick2(parent, v, getPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null && parent != null) {
            // The listener's result tells Android whether the long click was consumed; false lets
            // it fall through.
            return longClickListener.onItemLongClick(parent, v, getPosition());
        } else {
            return false;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (checkedListener != null && parent != null) {
            checkedListener.onItemCheckedChanged(parent, buttonView, getPosition(), isChecked);
        }
    }

    public <T extends View> T findView(@IdRes final int viewId) {
        View view = views.get(viewId);
        // A missing id yields null, which is stored but searched again next time because get also
        // returns null for it.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public ViewHolderHelper setText2(@IdRes final int viewId, final CharSequence value) {
        TextView textView = findView(viewId);
        textView.setText(value);
        // Each setter returns this so calls chain, e.g. helper.setText2(a, s).setVisibility2(b,
        // View.GONE).
        return this;
    }

    public ViewHolderHelper setVisibility2(@IdRes final int viewId, final int visibility) {
        View view = findView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    public ViewHolderHelper setBackgroundRes(@IdRes final int viewId, final int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewHolderHelper setBackgroundColor2(@IdRes final int viewId, @ColorRes int backgroundColorRes) {
        View view = findView(viewId);
        // The id names a color resource, resolved to an ARGB value through the row's context
        // before it is applied.
        int color = context.getResources().getColor(backgroundColorRes);
        view.setBackgroundColor(color);

        return this;
    }

    public ViewHolderHelper setImageRes(@IdRes final int viewId, @DrawableRes final int imgResId) {

        ImageView imageView = findView(viewId);
        imageView.setImageResource(imgResId);
        return this;
    }
}
