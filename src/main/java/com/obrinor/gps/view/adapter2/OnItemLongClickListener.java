package com.obrinor.gps.view.adapter2;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表长按监听器
 */
public interface OnItemLongClickListener {

    /**
     * 长按回调
     */
    public boolean onItemLongClick(ViewGroup parent, View view, int position);
}
