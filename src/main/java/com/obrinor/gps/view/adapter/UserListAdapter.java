/*
 * Binds users to user_item rows with name, sex icon, zone, avatar and an action button. The
 * button's text, look and click handler depend on whether the user is an Obrinor user. For Obrinor
 * users the button follows getRelationType and can start add-friend through AddFriendListener. For
 * other users it shows invite or invited from invitedOuterIds, which InviteFriendListener updates
 * and saves to the preferences the constructor reads back. Call setCallback before any button is
 * clicked, because both listeners can call the callback.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.obrinor.gps.application.MyApplication;
import com.obrinor.gps.model.UserModel.User;
import com.obrinor.gps.task.TextShowListener;
import com.obrinor.gps.view.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each row offers add-friend or invite. When showHeaders is set, section headers split users whose
 * getIsObrinorUser() is 1 from the rest.
 */
@SuppressLint("InflateParams")
public class UserListAdapter extends BaseAdapter {

	/**
	 * Package-private so InviteFriendListener can open the invited_friends preferences.
	 */
	Context context;
	private LayoutInflater inflater;
	private List<User> users;
	TextShowListener callback;
	private List<String> pendingInvites = new ArrayList<String>();
	/**
	 * Shared with InviteFriendListener, which appends to it on click. getView checks it to choose
	 * the invite or the invited look.
	 */
	List<String> invitedOuterIds = new ArrayList<String>();
	private boolean showHeaders = false;

	public UserListAdapter(Context context, List<User> users) {
		super();
		this.context = context;
		this.users = users;
		inflater = LayoutInflater.from(context);

		// Mode 0 is MODE_PRIVATE. This is the same file and key that InviteFriendListener writes.
		SharedPreferences sp = context.getSharedPreferences(
				"invited_friends", 0);
		String tempString = sp
				.getString("invited_friends", "");
		if(!tempString.isEmpty()){
			// stored as List.toString(): strip the brackets and split the entries
			List<String> asList = Arrays.asList(((String) tempString.subSequence(1, tempString.length()-1)).split(","));
			// Trace: stored "[a, b]" becomes "a, b", which splits into "a" and " b" and trims to a
			// and b. A stored "[]" yields one empty-string id. Inserting at index i appends,
			// because the list starts empty.
			for(int i=0; i<asList.size();i++){
				String trim = asList.get(i).trim();
				this.invitedOuterIds.add(i, trim);
			}
		}
	}

	public void setCallback(TextShowListener callback) {
		this.callback = callback;
	}

	public void setShowHeaders(boolean showHeaders) {
		// Takes effect the next time rows are bound; no refresh is requested here.
		this.showHeaders = showHeaders;
	}

	public void setUsers(List<User> users) {
		// Replaces the list by reference and refreshes all rows.
		this.users = users;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.user_item, null);
			viewHolder = new UserViewHolder();
			viewHolder.headerView = (TextView) convertView.findViewById(R.id.header);
			viewHolder.headerDivider = convertView.findViewById(R.id.header_divider);
			viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.user_item_avatar);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.user_ite_uname);
			viewHolder.addressView = (TextView) convertView.findViewById(R.id.user_item_address);
			viewHolder.actionButton = (TextView) convertView.findViewById(R.id.user_item_sportinfo);
			viewHolder.sexIcon = (ImageView) convertView.findViewById(R.id.user_item_sex);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (UserViewHolder) convertView.getTag();
		}
		User user = this.users.get(position);

		// Headers expect all Obrinor users to come before the rest. A header shows on row 0 and on
		// the first non-Obrinor row that follows an Obrinor row. When showHeaders is false, the
		// header views are left as they are.
		if(showHeaders){
			if(position==0 && isObrinorUser(user)){
				viewHolder.headerView.setVisibility(View.VISIBLE);
				viewHolder.headerDivider.setVisibility(View.VISIBLE);
				viewHolder.headerView.setText(context.getResources().getString(R.string.sina_friends_in_obrinor_label));
			}else if(position==0 && !isObrinorUser(user)){
				viewHolder.headerView.setVisibility(View.VISIBLE);
				viewHolder.headerDivider.setVisibility(View.VISIBLE);
				viewHolder.headerView.setText(context.getResources().getString(R.string.invite_friends_join_in_obrinor_label));
			}else if(isObrinorUser(users.get(position-1)) && !isObrinorUser(user)){
				viewHolder.headerView.setVisibility(View.VISIBLE);
				viewHolder.headerDivider.setVisibility(View.VISIBLE);
				viewHolder.headerView.setText(context.getResources().getString(R.string.invite_friends_join_in_obrinor_label));
			}else{
				viewHolder.headerView.setVisibility(View.GONE);
				viewHolder.headerDivider.setVisibility(View.GONE);
			}
		}

		String name = user.getName();
		// Falls back to the nickname when the name is null or empty.
		if (TextUtils.isEmpty(name))
			name = user.getNickName();
		viewHolder.nameView.setText(name);

		int sex = user.getSex();
		if (sex == 1) {
			viewHolder.sexIcon.setVisibility(View.VISIBLE);
			viewHolder.sexIcon.setImageResource(R.drawable.mane);
		} else if (sex == 2) {
			viewHolder.sexIcon.setVisibility(View.VISIBLE);
			viewHolder.sexIcon.setImageResource(R.drawable.femalee);
		} else {
			viewHolder.sexIcon.setVisibility(View.GONE);
		}

		// show user avatar
		String pic = user.getPic();

		// The default avatar is set first, so a recycled row does not show the previous user's
		// picture while this load runs.
		viewHolder.avatarView.setImageResource(R.drawable.default_avatar);
		String picUrl = ImageUrls.resolveImageUrl(pic);
		// Only Obrinor users' pics go through ImageUrls. For other users the raw pic value is
		// passed to the loader.
		String thumbUrl = isObrinorUser(user)?picUrl:pic;
		// Loads with the application instance as context rather than the adapter's context.
		ImageLoader.getInstance().loadImage(MyApplication.getInstance(), thumbUrl, new UserAvatarTarget(this, viewHolder.avatarView));

		if(isObrinorUser(user)){
			// The listener is cleared because this view may be recycled from an Obrinor user's row.
			viewHolder.avatarView.setOnClickListener(new OpenUserProfileListener(this, user));
		}else{
			viewHolder.avatarView.setOnClickListener(null);
		}

		viewHolder.addressView.setText(user.getZone());

		// Tries getuName first and falls back to getUname. OpenUserProfileListener tries them in the
		// opposite order.
		String uName = user.getuName();
		if (TextUtils.isEmpty(uName)) {
			uName = user.getUname();
		}

		if (isObrinorUser(user)) {
			// Cases -3 and 0 show a grey label that cannot be clicked. Case -2 shows a green
			// button wired to AddFriendListener. Case 1 hides the button.
			switch (user.getRelationType()) {
			case -3: // 等待验证
				viewHolder.actionButton.setClickable(false);
				viewHolder.actionButton.setVisibility(View.VISIBLE);
				viewHolder.actionButton.setBackgroundColor(context.getResources().getColor(R.color.gray_white));
				viewHolder.actionButton.setText("等待验证");
				viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.black_white));
				break;
			case 0: // 好友
				viewHolder.actionButton.setClickable(false);
				viewHolder.actionButton.setVisibility(View.VISIBLE);
				viewHolder.actionButton.setBackgroundColor(context.getResources().getColor(R.color.gray_white));
				viewHolder.actionButton.setText("已是好友");
				viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.black_white));
				break;
			case -2: // 陌生人
				viewHolder.actionButton.setClickable(true);
				viewHolder.actionButton.setVisibility(View.VISIBLE);
				viewHolder.actionButton.setText("加为好友");
				viewHolder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_green));
				viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
				// The listener gets uName, not the display name shown in nameView.
				viewHolder.actionButton.setOnClickListener(new AddFriendListener(this, uName, viewHolder));
				break;
			case 1:
				viewHolder.actionButton.setClickable(false);
				viewHolder.actionButton.setVisibility(View.GONE);
				break;
			}
		} else {
			String outerId = user.getOuterId();
			// Non-Obrinor rows always show the button and always get an InviteFriendListener. An
			// id that was already invited only changes the look, and the listener ignores repeat
			// clicks for it.
			viewHolder.actionButton.setVisibility(View.VISIBLE);
			if (!invitedOuterIds.contains(outerId)) {
				viewHolder.actionButton.setText("邀 请");
				viewHolder.actionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.orange_button_corner));
				viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				viewHolder.actionButton.setBackgroundColor(context.getResources().getColor(R.color.gray_white));
				viewHolder.actionButton.setText("已邀请");
				viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.black_white));
			}
			viewHolder.actionButton.setOnClickListener(new InviteFriendListener(this, outerId, user, viewHolder));
		}

		return convertView;
	}

	/**
	 * Only the value 1 counts as an Obrinor user. Every other value is treated as an outside user.
	 */
	private boolean isObrinorUser(User user) {
		return user.getIsObrinorUser()==1;
	}

	class UserViewHolder {
		private TextView headerView;
		private View headerDivider;
		private CircleImageView avatarView;
		private TextView nameView;
		private TextView addressView;
		/**
		 * Package-private so the click listeners can pass the button to the callback.
		 */
		TextView actionButton;
		private ImageView sexIcon;
	}
}
