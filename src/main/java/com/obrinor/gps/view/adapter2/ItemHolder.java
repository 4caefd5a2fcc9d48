/*
 * Pairs an inflated row view with its ViewHolderHelper and stores itself in the view's tag, so
 * obtain can recover both from a recycled view.
 */
package com.obrinor.gps.view.adapter2;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ItemHolder {

    protected View itemView;
    protected ViewHolderHelper helper;

    private ItemHolder(ViewGroup parent, @LayoutRes int layoutRes) {
        // Passing the parent without attaching lets the row take the parent's layout params, while
        // the ListView adds the view itself.
        itemView = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        itemView.setTag(this);
        helper = new ViewHolderHelper(parent, itemView);
    }

    public static ItemHolder obtain(View convertView, ViewGroup parent, @LayoutRes int layoutRes){
        return convertView == null ? new ItemHolder(parent, layoutRes) : (ItemHolder) convertView.getTag();
    }

    public ViewHolderHelper getHelper() {
        return helper;
    }

    public View getItemView() {
        return itemView;
    }

}
