/*
 * Lists friends, given as Privately records, with name, zone, avatar and gender icon. getView
 * inflates a new row each time and a FriendViewHolder fills it from inside its constructor, so
 * there is no separate bind step and no view recycling. Avatars load through the common image
 * loader singleton with the adapter's Context.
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
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.gps.R;
import com.obrinor.gps.model.Privately;

import java.util.List;

/**
 * 好友Adapter
 */
@SuppressLint({ "InflateParams", "ViewHolder" })
public class FriendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Privately> friends;
	private Context context;

	// Swaps in the new list by reference and redraws.
	public void setFriends(List<Privately> friends) {
		this.friends = friends;
		this.notifyDataSetChanged();
	}

	public FriendAdapter(Context context, List<Privately> friends) {
		this.context = context;
		this.friends = friends;
		inflater = LayoutInflater.from(context);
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
		FriendViewHolder holder;
		// Recycled views are ignored; each row is built anew and the holder is not stored on it.
		View view = inflater.inflate(R.layout.item_child_cifriend, null);
		holder = new FriendViewHolder(view, (Privately) getItem(position));
		return view;
	}

	/**
	 * 好友Item View Holder
	 */
	class FriendViewHolder {
		View itemView;
		Privately friend;
		// 头像
		ImageView avatarImage;
		// 姓名
		TextView nameText;
		// 地区
		TextView zoneText;
		// 性别
		ImageView genderImage;

		FriendViewHolder(View itemView, Privately friend) {
			this.itemView = itemView;
			this.friend = friend;
			this.nameText = (TextView) itemView.findViewById(R.id.txt_username);
			this.zoneText = (TextView) itemView.findViewById(R.id.txt_address);
			this.avatarImage = (ImageView) itemView
					.findViewById(R.id.iv_avatar);
			this.genderImage = (ImageView) itemView.findViewById(R.id.iv_gender);

			// Binding runs inside the constructor, so a holder is filled the moment it is made.
			bindFriend();
		}

		/**
		 * 好友列表中，单个Item绑定
		 */
		private void bindFriend() {
			// The name is set even when empty, unlike the zone, which keeps the layout's text when
			// blank.
			nameText.setText(friend.getNickName());

			if (!TextUtils.isEmpty(friend.getZone())) {
				zoneText.setText(friend.getZone());
			}
			String picUrl = ImageUrls.resolveImageUrl(friend.getPic());

			ImageLoader.getInstance().displayImage(context, avatarImage,
					picUrl);

			// Only sex 1 shows the male icon; any other value shows the female one.
			if (friend.getSex() == 1) {
				genderImage.setBackgroundResource(R.drawable.mane);
			} else {
				genderImage.setBackgroundResource(R.drawable.femalee);
			}
		}

	}

}
