/*
 * Shows circle members with nickname, zone, avatar and gender icon, and opens a member's page on
 * tap through MemberClickListener. The context field is package-visible because
 * MemberClickListener reads it through the adapter to start activities. The shared ImageLoader
 * loads avatars into a MemberAvatarTarget built on each bind.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.gps.R;
import com.obrinor.gps.model.Members;
import com.obrinor.gps.view.widget.CircleImageView;

import java.util.List;

public class MembersAdapter extends BaseAdapter{


	Context context;
	private List<Members> members;
	
	public MembersAdapter(Context context, List<Members> members) {
		this.context = context;
		// The list is kept by reference with no setter or refresh here, and it must be non-null
		// because getCount reads its size.
		this.members = members;

	}

	@Override
	public int getCount() {
		return members.size();
	}
	
	@Override
	public Object getItem(int position) {
		return getMember(position);
	}
	
	public Members getMember(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		MemberViewHolder rankViewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.circle_member_item, null);
			rankViewHolder = new MemberViewHolder();
			rankViewHolder.nameView = (TextView) convertView
					.findViewById(R.id.txt_name);
			rankViewHolder.addressView = (TextView) convertView
					.findViewById(R.id.txt_address);
			rankViewHolder.avatarView = (CircleImageView) convertView
					.findViewById(R.id.iv_friend_img);
			rankViewHolder.genderView =(ImageView)convertView
					.findViewById(R.id.iv_gender);
			convertView.setTag(rankViewHolder);
		} else {
			rankViewHolder = (MemberViewHolder) convertView.getTag();
		}

		final Members member = members.get(position);
		// A null or empty nickname or zone is written as "", so a recycled row never keeps the
		// previous member's text.
		if (!TextUtils.isEmpty(member.getNickname())) {
			rankViewHolder.nameView.setText(member.getNickname());
		} else {
			rankViewHolder.nameView.setText("");
		}
		if (!TextUtils.isEmpty(member.getZone())) {
			rankViewHolder.addressView.setText(member.getZone());
		} else {
			rankViewHolder.addressView.setText("");
		}
			// Sizes are reapplied in sp on every bind.
			rankViewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			rankViewHolder.addressView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

		String path = ImageUrls.resolveImageUrl(member.getPic());
		// A new target on each bind sends this load into the image view of the row now showing
		// this member.
		ImageLoader.getInstance().load(context, path, new MemberAvatarTarget(this,rankViewHolder.avatarView));
		// "1" and "2" each select a gender drawable and show the icon. Any other value hides the
		// icon with INVISIBLE, which keeps its layout space.
		if (member.getSex().equals("1")) {
			rankViewHolder.genderView.setVisibility(View.VISIBLE);
			rankViewHolder.genderView.setImageResource(R.drawable.mane);
		} else if(member.getSex().equals("2")) {
			rankViewHolder.genderView.setVisibility(View.VISIBLE);
			rankViewHolder.genderView.setImageResource(R.drawable.femalee);
		}else {
			rankViewHolder.genderView.setVisibility(View.INVISIBLE);
		}

		// A new listener on each bind makes a recycled row open the member it now shows.
		convertView.setOnClickListener(new MemberClickListener(this, member));
		return convertView;
	}

	class MemberViewHolder {
		private TextView nameView;
		private TextView addressView;
		private CircleImageView avatarView;
		private ImageView genderView;
	}
}
