/*
 * Binds a list of FriendInfo to rows showing an avatar, nickname, a sport-and-distance line, a
 * start date and a sport duration. setFriends replaces the list and redraws. The list must be
 * non-null because getCount reads its size. The shared ImageLoader loads avatars asynchronously
 * into a FriendInfoAvatarTarget, and each avatar gets a FriendClickListener bound to that row's
 * friend.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.FriendModel.FriendInfo;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.view.widget.CircleImageView;

import java.util.List;

public class FriendsAdapter extends BaseAdapter{
	
	private List<FriendInfo> friends;
	private LayoutInflater inflater;
	
	Context context;
	
	public FriendsAdapter(Context context,List<FriendInfo> list) {
		this.context = context;
		this.friends = list;
		inflater = LayoutInflater.from(context);
	}

	public void setFriends(List<FriendInfo> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder friendViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friends_item, null);
			friendViewHolder = new FriendViewHolder();
			friendViewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.friends_avatar);
			friendViewHolder.nameView = (TextView) convertView.findViewById(R.id.friends_username);
			friendViewHolder.infoView = (TextView) convertView.findViewById(R.id.friends_sportinfor);
			friendViewHolder.startTimeView = (TextView) convertView.findViewById(R.id.friens_start_time);
			friendViewHolder.sportTimeView = (TextView) convertView.findViewById(R.id.friends_sport_time);
			convertView.setTag(friendViewHolder);
		}else{
			friendViewHolder = (FriendViewHolder) convertView.getTag();
		}
		
		FriendInfo friend  = friends.get(position);
		
		
		String headPic = friend.getHeadPic();
		
		// Reset to the default first, so a recycled row never shows the previous friend's picture
		// while a load is pending or when the load is skipped.
		friendViewHolder.avatarView.setImageResource(R.drawable.default_avatar);
		// A head picture equal to this fixed path keeps the default image and starts no load; any
		// other value, null included, is resolved to a URL and loaded.
		if (!"/img/s_person.jpg".equals(headPic)) {
			headPic= friend.getHeadPic();
			String path = ImageUrls.resolveImageUrl(headPic);
			ImageLoader.getInstance().load(context, path, new FriendInfoAvatarTarget(this,friendViewHolder.avatarView));
		}
		// A new listener on each bind ties the click to the friend now shown in this row, not the
		// one the recycled view held before.
		friendViewHolder.avatarView.setOnClickListener(new FriendClickListener(this,friend));
		
		String nickName = friend.getNickName();
		friendViewHolder.nameView.setText(nickName);

		int sportType = friend.getSportType();
		// The sport type selects a drawable by name, so type 3 looks up "historyicon3"; AppHelper
		// maps that resource id, not the raw type, to the displayed name.
		int historyIcon = com.obrinor.common.utils.ImageLoader.getDrawableId(context, "historyicon" + sportType);
		String sportTypeName = AppHelper.getSportTypeName(historyIcon);
		// Distance is divided by 1000 before formatting to two digits, so 12345 becomes 12.345
		// ahead of formatFloat.
		String distance = TimeFormatUtils.formatFloat(friend.getDistance()/1000f,2);
		//运动项目 距离km
		String sportInfo = sportTypeName + " "+distance+"km";
		friendViewHolder.infoView.setText(sportInfo);
		// Multiplying by 1000L makes the product a long, so large start values cannot overflow an
		// int.
		friendViewHolder.startTimeView.setText(TimeFormatUtils.formatShortDate(friend.getStartTime()*1000L));
		friendViewHolder.sportTimeView.setText(TimeFormatUtils.formatHms(friend.getSportTime()));
		return convertView;
	}
	class FriendViewHolder{
		private CircleImageView avatarView;
		private TextView nameView;
		private TextView infoView;
		private TextView startTimeView,sportTimeView;
	}
}
