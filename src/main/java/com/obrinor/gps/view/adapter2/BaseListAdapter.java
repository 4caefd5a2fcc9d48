/*
 * Generic ListView adapter that holds a list of items and binds one row layout per view. For each
 * row it takes a recycled or new holder and gives that row's helper the current position and the
 * adapter's click, long-click and checked listeners. It then calls onPrepareHolder and finally
 * lets the subclass fill the row in convert.
 */
package com.obrinor.gps.view.adapter2;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<M> extends BaseAdapter {

    protected Context context;
    protected final int layoutRes;
    protected List<M> items;
    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;
    protected OnItemCheckedChangeListener itemCheckedListener;

    public BaseListAdapter(Context context, @LayoutRes int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
        items = new ArrayList<M>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public M getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled convertView carries its ItemHolder in its tag, so the helper and its cached
        // child views are reused instead of inflating again.
        ItemHolder holder = ItemHolder.obtain(convertView, parent, layoutRes);

        // Position and listeners are reset on every bind because a reused helper may still hold
        // the row it showed before.
        holder.getHelper().setPosition(position);
        holder.getHelper().setOnItemClickListener(itemClickListener);
        holder.getHelper().setOnItemLongClickListener(itemLongClickListener);
        holder.getHelper().setOnItemCheckedChangeListener(itemCheckedListener);

        onPrepareHolder(holder.getHelper());

        convert(holder.getHelper(), position, getItem(position));

        return holder.getItemView();
    }

    protected void onPrepareHolder(ViewHolderHelper helper) {
    }

    protected abstract void convert(ViewHolderHelper helper, int position, M item);

    /**
     * 设置单击监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * @return the items
     */
    public List<M> getItems() {
        return items;
    }

    /**
     * 添加数据
     */
    public void addItems(List<M> list) {
        if (list != null) {
            items.addAll(items.size(), list);
            notifyDataSetChanged();
        }
    }

    /**
     * 更新数据
     */
    public void setItems(List<M> list) {
        if (list != null) {
            // The adapter keeps the caller's list object itself, while a null argument empties the
            // current list in place.
            items = list;
        } else {
            items.clear();
        }
        notifyDataSetChanged();
    }
}
