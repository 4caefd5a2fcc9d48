/*
 * Lists nearby people, each row showing avatar, name, an optional sex icon, and distance plus
 * time. getView inflates friends_item only when no recycled row is given and keeps its views in a
 * NearPersonViewHolder tag. It sets or resets each view on every call, so a recycled row does not
 * keep the previous person's state. Avatars start as default_avatar and are then handed to the
 * view loader, which the constructor sizes to the display.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.NearPersonModel;
import com.obrinor.gps.view.loader.ImageLoader;

import java.util.List;

@SuppressLint("InflateParams")
public class NearPersonAdapter extends BaseAdapter {

	private List<NearPersonModel.NearPerson> persons;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public NearPersonAdapter(Context context , List<NearPersonModel.NearPerson> persons,Display display){
		this.persons = persons;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance(context);
		imageLoader.setReqHeight(display.getHeight());
		imageLoader.setReqWidth(display.getWidth());
	}
	
	/**
	 * Replaces the list and redraws; the list must be non-null because getCount reads it directly.
	 */
	public void setData(List<NearPersonModel.NearPerson> persons) {
		this.persons = persons;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return persons.size();
	}

	@Override
	public Object getItem(int position) {
		return persons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearPersonViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.friends_item, null);
			holder = new NearPersonViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.friends_avatar);
			holder.nameView = (TextView) convertView.findViewById(R.id.friends_username);
			holder.sportInfoView = (TextView) convertView.findViewById(R.id.friends_sportinfor);
			holder.showLayout = (RelativeLayout) convertView.findViewById(R.id.friend_show);
			holder.sexIcon = (ImageView) convertView.findViewById(R.id.friend_sex);
			holder.arrowView = (TextView) convertView.findViewById(R.id.near_item_right_arrow);
			convertView.setTag(holder);
		} else {
			holder = (NearPersonViewHolder) convertView.getTag();
		}
		// Hides showLayout and shows the right arrow on every row, including recycled ones.
		holder.showLayout.setVisibility(View.GONE);
		holder.arrowView.setVisibility(View.VISIBLE);
		if(persons != null && persons.size() > 0){
  			NearPersonModel.NearPerson person = persons.get(position);
  			String pic = person.getPic();
  			// The default avatar is set first so a recycled row drops the previous person's
  			// picture; it stays in place when the load below is skipped.
  			holder.avatar.setImageResource(R.drawable.default_avatar);
  			// That exact pic path skips the loader and leaves default_avatar showing.
  			if(!"/img/s_person.jpg".equals(pic)){
  				String url = ImageUrls.resolveImageUrl(pic);
  				imageLoader.display(url, holder.avatar, false, "NearPersionAdapter-getView");
  			}
  			holder.nameView.setText(person.getName());
  			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
  			int sex = person.getSex();
  			// Sex 1 shows mane, 2 shows femalee, and any other value hides the icon; the explicit
  			// GONE matters because rows are recycled.
  			if(sex == 1){
  				holder.sexIcon.setImageResource(R.drawable.mane);
  				holder.sexIcon.setVisibility(View.VISIBLE);
  			} else if(sex == 2){
  				holder.sexIcon.setImageResource(R.drawable.femalee);
  				holder.sexIcon.setVisibility(View.VISIBLE);
  			} else {
  				holder.sexIcon.setVisibility(View.GONE);
  			}
			// Distance is truncated to an int and suffixed with 米, e.g. 123.9 gives "123米"; the
			// seconds time is scaled by 1000L to milliseconds, and the two are joined with three
			// spaces.
			String distance = String.valueOf((int) person.getDistance())+"米";
			String strTime = TimeFormatUtils.formatMonthDayTime(person.getTime() * 1000L);
			holder.sportInfoView.setText(distance+"   "+strTime);
			holder.sportInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
		}
		return convertView;
	}
	class NearPersonViewHolder {
		private ImageView avatar;
		private TextView nameView;
		private TextView sportInfoView;
		private RelativeLayout showLayout;
		private ImageView sexIcon;
		private TextView arrowView;//右边的箭头
	}
}
