/*
 * Shows circle-invite candidates as rows with name, zone, avatar, gender icon, invite checkbox and
 * a status label. getView inflates a new row each time and hands it with its CircleFriend to a
 * CircleFriendViewHolder, whose constructor finds the views and attaches listeners before bind
 * fills them. The friend's state decides whether the whole row toggles and whether the checkbox
 * stays enabled. getFriends returns the held list itself, not a copy.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.utils.ImageUrls;
import com.obrinor.gps.R;
import com.obrinor.gps.model.CircleFriend;
import com.obrinor.gps.view.loader.ImageLoader;
import com.obrinor.gps.view.widget.CircleImageView;

import java.util.List;

/**
 * 圈子邀请 好友 适配器
 */
public class CircleFriendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<CircleFriend> friends;
	// 图片载入工具
	private ImageLoader imageLoader;

	public CircleFriendAdapter(Context context, List<CircleFriend> friends,
			Display display) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.friends = friends;

		// Sets the loader's requested bounds from the display passed in, not from the context.
		imageLoader = ImageLoader.getInstance(this.context);
		imageLoader.setReqHeight(display.getHeight());
		imageLoader.setReqWidth(display.getWidth());
	}

	public List<CircleFriend> getFriends() {
		return friends;
	}

	@Override
	public int getCount() {
		return friends.size();
	}

	@Override
	public Object getItem(int position) {
		return getFriend(position);
	}

	public CircleFriend getFriend(int position) {
		return friends.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.circle_friend_invite_item, null);
		// A fresh row for every position means listeners and disabled states from one friend never
		// reach another.
		CircleFriendViewHolder holder  = new CircleFriendViewHolder(view, friends.get(position));
		holder.bind();
		return view;
	}

	/**
	 * 圈子邀请 列表拆分ViewHolder
	 */
	class CircleFriendViewHolder {
		private View itemView;
		CircleFriend friend;
		// 姓名
		private TextView nameText;
		// 地区
		private TextView zoneText;
		// 邀请状态
		private TextView inviteStatusText;
		// 邀请
		CheckBox inviteCheckBox;
		// 头像
		private CircleImageView avatarImage;
		// 性别
		private ImageView genderImage;

		CircleFriendViewHolder(View itemView, CircleFriend friend) {
			this.itemView = itemView;
			this.friend = friend;
			nameText = (TextView) itemView.findViewById(R.id.txt_name);
			zoneText = (TextView) itemView.findViewById(R.id.txt_address);
			inviteStatusText = (TextView) itemView
					.findViewById(R.id.txt_invite_status);
			inviteCheckBox = (CheckBox) itemView.findViewById(R.id.cb_invite);
			avatarImage = (CircleImageView) itemView.findViewById(R.id.iv_friend_img);
			genderImage = (ImageView) itemView.findViewById(R.id.iv_gender);
			// Listeners go on before bind, so the setChecked in bind reaches InviteCheckListener
			// whenever it changes the box's state.
			bindListeners();
		}

		public void bind() {
			// An empty nickname or zone leaves whatever text the layout already holds.
			if (!TextUtils.isEmpty(friend.getNickname())) {
				nameText.setText(friend.getNickname());
			}

			if (!TextUtils.isEmpty(friend.getZone())) {
				zoneText.setText(friend.getZone());
			}
			
			String picUrl = ImageUrls.resolveImageUrl(friend.getPic());
			imageLoader.display(picUrl, avatarImage, false, "CircleFriendAdapter->fillData");
			
			inviteCheckBox.setChecked(friend.isInvite());
			// 根据邀请状态显示标签
			if (friend.getState() == -1 || friend.getState() == -3) {
				// States -1 and -3 both show the invited label, 3 shows the joined label, and
				// every other state hides the label.
				this.showInviteStatus("已邀请",
						R.drawable.circle_friend_invite_review);
			} else if (friend.getState() == 3) {
				this.showInviteStatus("已是圈友",
						R.drawable.circle_friend_invite_joined);
			} else {
				inviteStatusText.setVisibility(View.GONE);
			}
			
			// Only sex 1 gets the male icon; any other value shows the female one.
			if (friend.getSex() == 1) {
				genderImage.setBackgroundResource(R.drawable.mane);
			} else {
				genderImage.setBackgroundResource(R.drawable.femalee);
			}
		}

		/**
		 * Besides showing the label, disables the checkbox and row clicks, so a friend already
		 * invited or joined cannot be picked from this row.
		 */
		private void showInviteStatus(String text, int backgroundId) {
			inviteStatusText.setVisibility(View.VISIBLE);
			inviteStatusText.setText(text);
			inviteStatusText.setBackgroundResource(backgroundId);
			itemView.setClickable(false);
			inviteCheckBox.setEnabled(false);
		}

		/**
		 * 绑定事件
		 */
		private void bindListeners() {
			// 是否邀请
			if (friend.getState() == 4) {
				// Only state 4 makes the whole row a toggle; other states rely on the checkbox
				// alone.
				itemView.setOnClickListener(new ToggleClickListener(this));
			}
			inviteCheckBox.setOnCheckedChangeListener(new InviteCheckListener(this));

		}

	}

}
