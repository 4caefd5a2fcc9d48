package com.obrinor.gps.view.adapter2;

import android.view.View;
import android.view.ViewGroup;

/**
 * 列表单击监听器
 *
 */
public interface OnItemClickListener {

    /**
     * 单击回调
     */
    public void onItemClick2(ViewGroup parent, View view, int position);

}
