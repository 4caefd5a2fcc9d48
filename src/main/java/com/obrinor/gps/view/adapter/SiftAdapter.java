/*
 * Sport-type filter list with an "全部" (all) entry at position 0, followed by one row per label in
 * items. Later positions are shifted down by one to index items. Each row's icon is looked up by
 * name as "historyicon" plus that index.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.utils.ImageLoader;
import com.obrinor.gps.R;

import java.util.List;

@SuppressLint("InflateParams")
public class SiftAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;
	private LayoutInflater inflater;

	public SiftAdapter(Context context, List<String> items) {

		this.context = context;
		this.items = items;

		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// One more than the number of items, for the leading "全部" row, so an empty list still
		// gives one row.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no backing label, so callers get null there.
		return position == 0 ? null : items.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SiftViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sift_item, null);
			holder = new SiftViewHolder();
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.sift_sport_type);
			holder.labelView = (TextView) convertView
					.findViewById(R.id.sift_sport_text);
			convertView.setTag(holder);
		} else {
			holder = (SiftViewHolder) convertView.getTag();
		}
		if (position == 0) {
			holder.iconView.setVisibility(View.VISIBLE);
			holder.iconView.setBackgroundResource(R.drawable.all);
			holder.labelView.setText("全部");
		} else {
			position = position - 1;
			holder.labelView.setText(items.get(position));
			// The icon name comes from the shifted index, for example position 3 → items[2] →
			// "historyicon2", so icon order must follow label order.
			int id = ImageLoader.getDrawableId(context, "historyicon" + position);
			holder.iconView.setBackgroundResource(id);
			holder.iconView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class SiftViewHolder {
		public ImageView iconView;
		public TextView labelView;
	}

}
