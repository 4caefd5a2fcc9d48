/*
 * Lists Privately items, each row showing avatar, nickname, a short content preview and a
 * formatted time. Every getView call inflates a new item_privately row and a PrivatelyViewHolder
 * for that position's item. The holder binds the row and attaches a PrivatelyClickListener to the
 * avatar, and the listener reads the user name and the context back through the holder.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.utils.DateUtil;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.gps.R;
import com.obrinor.gps.model.Privately;

import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class PrivatelyAdapter extends BaseAdapter {
	private List<Privately> items;
	private LayoutInflater inflater;
	Context context;

	public PrivatelyAdapter(List<Privately> items, Context context) {
		this.items = items;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	public void setItems(List<Privately> items){
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: each call inflates a fresh row, so no view state carries over
		// from another position.
		convertView = inflater.inflate(R.layout.item_privately, null);
		new PrivatelyViewHolder(convertView, (Privately) getItem(position)).bindData();
		return convertView;
	}

	class PrivatelyViewHolder {
		private ImageView avatar;

		private TextView nameView;

		private TextView summaryView; 

		private TextView timeView;
		
		Privately privately;

		PrivatelyViewHolder(View rooView, Privately privately) {
			this.privately = privately;
			avatar = (ImageView) rooView.findViewById(R.id.iv_avatar);
			nameView = (TextView) rooView.findViewById(R.id.txt_username);
			summaryView = (TextView) rooView.findViewById(R.id.txt_chat_summary);
			timeView = (TextView) rooView.findViewById(R.id.txt_create_time);
		}

		Context getAdapterContext() {
			return context;
		}

		public void bindData() {
			String pic = null;
			
			// An empty or null nickname or content leaves that view untouched instead of setting
			// empty text.
			if(!TextUtils.isEmpty(privately.getNickName())) {
				nameView.setText(privately.getNickName());
			}
			
			if(!TextUtils.isEmpty(privately.getContent())) {
				// Newlines are removed, and text over 10 characters is cut to its first 10 plus
				// "...", e.g. 14 characters become 10 and "..."; exactly 10 are shown whole.
				pic = privately.getContent().replace("\n", "");
				if(pic.length()>10) {
					summaryView.setText(pic.substring(0, 10)+"...");
				}else {
					summaryView.setText(pic);
				}
			}
			
		   // The time is in seconds and is scaled to milliseconds with 1000L; formatSmart is given
		   // "yyyy-MM-dd" as its pattern.
		   timeView.setText(DateUtil.formatSmart(privately.getTime()*1000L, "yyyy-MM-dd"));
		   String url = ImageUrls.resolveImageUrl(privately.getPic());
		   // Uses the common image loader's instance with the adapter context, not the view loader
		   // used by the other adapters.
		   ImageLoader loader = ImageLoader.getInstance();
		   loader.display(context, avatar, url);
		   avatar.setOnClickListener(new PrivatelyClickListener(this));
		}
	}
}
