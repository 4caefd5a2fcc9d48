/*
 * Shows a friend list that mixes alphabet label rows with friend rows. An entry whose getIsLabel()
 * is true is drawn as a letter header. Every other entry is drawn as a row with nickname, zone,
 * sex icon and an avatar loaded asynchronously into a FriendAvatarTarget. findPositionForLetter
 * and getFirstLetterAt read each entry's getAlphabet so a letter index can jump to sections.
 * setFriends replaces the list by reference and refreshes the view.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.gps.R;
import com.obrinor.gps.model.UserFriend;
import com.obrinor.gps.view.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class FriendListAdapter extends BaseAdapter {

	private List<UserFriend> friends = new ArrayList<UserFriend>();
	private Context context;

	public FriendListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setFriends(List<UserFriend> friends) {
		this.friends = friends;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return getFriend(position);
	}

	public UserFriend getFriend(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FriendViewHolder viewHolder = null;
		// The friend is read before the recycle check because its label flag decides which layout
		// the row needs.
		UserFriend friend = this.friends.get(position);
		if (convertView != null) {
			viewHolder = (FriendViewHolder) convertView.getTag();
		}

		// recreate the row when the recycled view is of the other kind (label vs. friend)
		if (convertView == null || (viewHolder != null && ((viewHolder.isLabel && !friend.getIsLabel()) || (!viewHolder.isLabel && friend.getIsLabel())))) {
			viewHolder = new FriendViewHolder();

			if (friend.getIsLabel()) {
				convertView = View.inflate(context, R.layout.user_friend_item_label, null);
				viewHolder.isLabel = true;
				viewHolder.labelView = (TextView) convertView.findViewById(R.id.alphabet_tv);
			} else {
				convertView = View.inflate(context, R.layout.user_friend_item, null);
				viewHolder.isLabel = false;
				viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.user_item_avatar);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.user_ite_uname);
				viewHolder.addressView = (TextView) convertView.findViewById(R.id.user_item_address);
				viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.user_item_sex);
			}
			// The tag stores isLabel so the next getView can tell which layout a recycled row
			// holds.
			convertView.setTag(viewHolder);
		}

		if (friend.getIsLabel()) {
			viewHolder.labelView.setText(friend.getAlphabet());
		} else {
			viewHolder.nameView.setText(friend.getNickname());
			viewHolder.addressView.setText(friend.getZone());

			int sex = friend.getSex();
			// Sex 1 and 2 choose the two icons; any other value hides the icon, so a recycled row
			// does not keep the previous friend's icon.
			if (sex == 1) {
				viewHolder.sexIcon.setImageResource(R.drawable.mane);
				viewHolder.sexIcon.setVisibility(View.VISIBLE);
			} else if (sex == 2) {
				viewHolder.sexIcon.setImageResource(R.drawable.femalee);
				viewHolder.sexIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.sexIcon.setVisibility(View.GONE);
			}

			// show user avatar
			String pic = friend.getPic();
			// The default avatar is set first, so a recycled row shows it rather than the previous
			// friend's picture until this friend's load completes.
			viewHolder.avatarView.setImageResource(R.drawable.default_avatar);
			String picUrl = ImageUrls.resolveImageUrl(pic);
			ImageLoader.getInstance().loadImage(context,  picUrl, new FriendAvatarTarget(this, viewHolder.avatarView));
		}

		return convertView;
	}

	@SuppressLint("DefaultLocale")
	public int findPositionForLetter(int letter) {
		for (int i = 0; i < getCount(); i++) {
			char firstChar = getFriend(i).getAlphabet().toUpperCase().charAt(0);
			if (firstChar == letter) {
				return i;
			}
		}
		return -1;
	}

	public int getFirstLetterAt(int position) {
		// Unlike findPositionForLetter, this does not upper-case, so a lower-case alphabet yields
		// the lower-case code.
		return getFriend(position).getAlphabet().charAt(0);
	}

	class FriendViewHolder {
		private boolean isLabel;
		private CircleImageView avatarView;
		private TextView nameView;
		private TextView addressView;
		private ImageView sexIcon;
		private TextView labelView;
	}
}
