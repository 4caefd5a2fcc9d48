package com.obrinor.gps.view.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.obrinor.gps.view.adapter2.BaseListAdapter;
import com.obrinor.gps.view.adapter2.ViewHolderHelper;

import java.util.List;

/**
 * One-layout list adapter whose subclasses bind each row's item in bindItem.
 */
public abstract class BaseHelperAdapter<M> extends BaseListAdapter<M> {

    public BaseHelperAdapter(Context context, @LayoutRes int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    protected final void convert(ViewHolderHelper helper, int position, M item) {
        bindItem(helper, position, item);
    }

    protected abstract void bindItem(ViewHolderHelper helper, int position, M item);

    /**
     * Replaces the rows with the given list.
     */
    public void setData(List<M> list) {
        setItems(list);
    }
}
