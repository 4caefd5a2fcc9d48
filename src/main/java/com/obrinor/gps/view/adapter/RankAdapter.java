/*
 * Renders a ranking list where each row shows a place badge, avatar, name, region, sex icon and a
 * score. countMode picks the score source: getCount when true, getNumber when false. unitMode
 * picks the unit label and starts at 1 in count mode and 0 otherwise. Tapping a row's score view
 * runs RankUnitToggleListener, which cycles unitMode and reports the new value to modeListener;
 * row text only changes at the next getView, such as after setRankList. The current user's row,
 * matched by nickname, is labelled "我" and highlighted.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.image.loader.ImageLoader;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.gps.R;
import com.obrinor.gps.model.RankModel.RankInfo;
import com.obrinor.gps.task.ValueListener;
import com.obrinor.gps.view.widget.CircleImageView;

import java.util.List;

public class RankAdapter extends BaseAdapter {
	private Context context;
	private List<RankInfo> rankList;
	private LayoutInflater inflater;
	private String nickname;		//用户昵称
	boolean countMode;		//公里数排名，或者计次排名
	ValueListener modeListener;
	
	/**
	 * Read on every bind and written by RankUnitToggleListener. Count mode uses the values 1, 2
	 * and 3; the other mode uses 0, 1 and 2.
	 */
	int unitMode = 0;
	
	public void setModeListener(ValueListener modeListener) {
		this.modeListener = modeListener;
	}
	
	public void setRankList(List<RankInfo> rankList) {
		this.rankList = rankList;
		notifyDataSetChanged();
	}

	public RankAdapter(Context context, List<RankInfo> rankList, String nickname,boolean countMode) {
		this.context = context;
		this.rankList = rankList;
		inflater = LayoutInflater.from(context);
		this.nickname = nickname;
		this.countMode = countMode;
		
		// Count mode starts at 1 so its first label is km, the first step of its 1→2→3 cycle.
		if(countMode)
			unitMode = 1;
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		RankViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.rank_item, null);
			holder = new RankViewHolder();
			holder.competView = (TextView) view
					.findViewById(R.id.rank_item_compet);
			holder.avatarView = (CircleImageView) view
					.findViewById(R.id.rank_item_avatar);
			holder.nameView = (TextView) view.findViewById(R.id.rank_ite_uname);
			holder.addressView = (TextView) view
					.findViewById(R.id.rank_item_address);
			holder.sportInfoView = (TextView) view
					.findViewById(R.id.rank_item_sportinfo);
			holder.sexView = (ImageView) view.findViewById(R.id.rank_sex);
			view.setTag(holder);
		} else {
			holder = (RankViewHolder) view.getTag();
		}
		RankInfo rankInfo = rankList.get(position);
		// The top three places get gold, silver and copper backgrounds with the text cleared.
		// Every later row shows its 1-based place, for example position 3 shows "4". Each branch
		// sets visibility, background and text because rows are recycled.
		if (position == 0) {
			holder.competView.setBackgroundResource(R.drawable.gold);
			holder.competView.setVisibility(View.VISIBLE);
			holder.competView.setText(null);
		} else if (position == 1) {
			holder.competView.setVisibility(View.VISIBLE);
			holder.competView.setBackgroundResource(R.drawable.silver);
			holder.competView.setText(null);
		} else if (position == 2) {
			holder.competView.setVisibility(View.VISIBLE);
			holder.competView.setBackgroundResource(R.drawable.copper);
			holder.competView.setText(null);
		} else {
			holder.competView.setVisibility(View.VISIBLE);
			holder.competView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.competView.setText(String.valueOf(position + 1));
		}

		// Sex 1 shows the male icon; any other value shows the female icon.
		if (rankInfo.getSex() == 1) {
			holder.sexView.setImageResource(R.drawable.mane);
		} else {
			holder.sexView.setImageResource(R.drawable.femalee);
		}
		// The user's own row is found by exact nickname equality, shows "我" in blue and hides the
		// sex icon. Other rows restore the black name, grey address and visible sex icon that a
		// recycled row may have lost.
		if (nickname.equals(rankInfo.getNickName())) {
			holder.nameView.setText("我");
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.blue));
			holder.addressView.setTextColor(context.getResources().getColor(
					R.color.blue));
			holder.sexView.setVisibility(View.GONE);
		} else {
			holder.nameView.setText(rankInfo.getNickName());
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.addressView.setTextColor(context.getResources().getColor(
					R.color.text_grey));
			holder.sexView.setVisibility(View.VISIBLE);
		}
		String url = rankInfo.getPic();
		// The placeholder is set first so a recycled row does not show the previous user's avatar
		// while the new one loads.
		holder.avatarView.setImageResource(R.drawable.default_avatar);
		
		url = ImageUrls.resolveImageUrl(url);
		ImageLoader.getInstance().loadAvatar(context, url, new RankAvatarTarget(this, holder.avatarView));
		
		holder.addressView.setText(rankInfo.getZone());
		
		// In count mode, unitMode 1 labels the value km and divides the integer count by 1000, so
		// 4500 becomes "4km". Mode 2 labels it 次 and mode 3 Kcal, both without scaling.
		if(countMode){
			int count = (int)rankInfo.getCount();
			String modeString;
			if(unitMode == 1){
				modeString = "km";
				count = count / 1000;
			}else {
				if(unitMode == 2)
					modeString = "次";
				else
					modeString = "Kcal";
			}
			
			holder.sportInfoView.setText(String.valueOf(count) + modeString);
		}else{
			// Otherwise the raw number is truncated to an int and labelled km for mode 0, Kcal for
			// mode 1 and 次 for mode 2.
			String modeString;
			if(unitMode == 0)
				modeString = "km";
			else{
				if(unitMode == 1)
					modeString = "Kcal";
				else
					modeString = "次";
			}
			holder.sportInfoView.setText(String.valueOf((int)rankInfo.getNumber()) + modeString);
		}
		
		// A new listener is attached on every bind. They all change the adapter's shared unitMode,
		// so a tap on any row changes the unit for every row.
		holder.sportInfoView.setOnClickListener(new RankUnitToggleListener(this));
		return view;
	}

	class RankViewHolder {
		private TextView competView;
		private CircleImageView avatarView;
		private TextView nameView;
		private TextView addressView;
		private TextView sportInfoView;
		private ImageView sexView;
	}
}
