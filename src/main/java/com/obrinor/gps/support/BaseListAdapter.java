/*
 * Holds the item list for a BaseAdapter. It reports zero rows while the list is null, uses the
 * position as the row id, and sends every getView call to the subclass's getItemView. The inner
 * ViewHolder inflates a row layout with the adapter's shared inflater.
 */
package com.obrinor.gps.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类实现 getItemView，并用内部的 ViewHolder 加载条目布局
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> items;
	protected LayoutInflater inflater;

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Unlike refresh, this does not call notifyDataSetChanged, so the list view is not told about
	 * the new items until someone does.
	 */
	public void setItems(List<T> items) {
		this.items = items;
	}

	public void refresh(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	public abstract View getItemView(int position, View convertView, ViewGroup parent);

	/**
	 * 加载条目布局并把自身存为根视图的 tag，随后调用 bind 查找子视图
	 */
	public abstract class ViewHolder {
		private final View rootView;

		/**
		 * bind runs inside this constructor, before a subclass's own field initializers. A field
		 * assigned in bind that also has an initializer ends up with the initializer's value.
		 */
		public ViewHolder(int layoutId) {
			rootView = inflater.inflate(layoutId, null);
			rootView.setTag(this);
			bind();
		}

		public View getRootView() {
			return rootView;
		}

		public abstract void bind();
	}
}
