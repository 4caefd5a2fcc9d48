/*
 * Lists circle groups, one row per GroupDetail, showing logo, name, member count, an optional area
 * and a "near" marker. getView reuses the row's CircleViewHolder and resets the avatar to a
 * default drawable. It then starts a load through the shared ImageLoader with a
 * CircleAvatarTarget, which replaces the placeholder when the image arrives. setData swaps the
 * list and redraws at once.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.gps.R;
import com.obrinor.gps.model.CricleGroupModel.GroupDetail;
import com.obrinor.gps.view.widget.CircleImageView;

import java.util.List;

@SuppressLint("InflateParams")
public class CircleGroupAdapter extends BaseAdapter {
	/**
	 * Refers to whichever row was bound last; it is reassigned on every getView call.
	 */
	private CircleViewHolder holder;
	private LayoutInflater inflater;
	private List<GroupDetail> groups;
	private Context context;
    /**
     * Also overwritten on every bind, so it only refers to the most recent row's target.
     */
    private ViewTarget<CircleImageView, GlideDrawable> avatarTarget;

	public CircleGroupAdapter(Context context, List<GroupDetail> groups) {
		inflater = LayoutInflater.from(context);
		this.context  = context;
		this.groups = groups;
	}

	public void setData(List<GroupDetail> groups) {
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.circle_item, null);
			holder = new CircleViewHolder();
			holder.avatarView = (CircleImageView) view
					.findViewById(R.id.circle_avatar);
			holder.usernameView = (TextView) view
					.findViewById(R.id.circle_username);
            holder.numberView = (TextView) view
					.findViewById(R.id.circle_number);
            holder.nearView = (TextView) view
                    .findViewById(R.id.circle_near);
			holder.areaView = (TextView) view
					.findViewById(R.id.circle_area);
			view.setTag(holder);
		} else {
			holder = (CircleViewHolder) view.getTag();
		}
		GroupDetail groupDetail = groups.get(position);
		String url = groupDetail.getLogo();
		// Logos that already start with "http" are used as given. Any other value is treated as a
		// relative path and resolved by ImageUrls.resolveImageUrl.
		if (!url.startsWith("http")) {
			url = ImageUrls.resolveImageUrl(url);
		}
		// The placeholder is set before loading so a recycled row does not keep showing the
		// previous group's logo until the new one arrives.
		holder.avatarView.setImageResource(R.drawable.default_avatar);

        avatarTarget = new CircleAvatarTarget(this, holder.avatarView);
        ImageLoader.getInstance().loadImage(context, url, avatarTarget);

		holder.usernameView.setText(groupDetail.getName());
		holder.numberView.setText("成员:"+groupDetail.getMember());
		// The area line is hidden for a null or empty area and made visible again otherwise,
		// because a recycled row may have been hidden by an earlier bind.
		if(TextUtils.isEmpty(groupDetail.getArea())){
			holder.areaView.setVisibility(View.GONE);
		}else {
			holder.areaView.setText("地区:"+groupDetail.getArea());
			holder.areaView.setVisibility(View.VISIBLE);
		}
		
		// Only an around value of exactly 1 shows the near marker; 0 or any other value hides it.
		if(groupDetail.getAround() == 1){
			holder.nearView.setVisibility(View.VISIBLE);
		}else{
			holder.nearView.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class CircleViewHolder {
		private CircleImageView avatarView;
		private TextView usernameView;
		private TextView numberView;
        private TextView areaView;
        private TextView nearView;
	}
}
