/*
 * Shows a ranking list where row position is the rank: the first three get gold, silver and copper
 * badges and later rows show their number. Each row also shows avatar, name, zone and mileage, and
 * the row whose nickname equals myNickName is labelled 我 and coloured blue. getView reuses a
 * RankViewHolder from the row tag and sets every varying property on each call, so recycled rows
 * take the right badge and colours.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.common.utils.ImageUrls;
import com.obrinor.gps.R;
import com.obrinor.gps.model.ObtionDetailRankModel;
import com.obrinor.gps.view.loader.ImageLoader;

import java.util.List;

public class ObtionRankAdapter extends BaseAdapter {

	private Context context;
	private List<ObtionDetailRankModel.ObtionDetailRanl> rankList;
	private LayoutInflater inflater;
	private String myNickName;
	private ImageLoader imageLoader;
	
	/**
	 * myNickName must not be null, since getView calls equals on it for each row.
	 */
	public ObtionRankAdapter(Context context, List<ObtionDetailRankModel.ObtionDetailRanl> rankList,Display display,String myNickName) {
		this.context = context;
		this.rankList = rankList;
		inflater = LayoutInflater.from(this.context);
		this.myNickName = myNickName;
		imageLoader = ImageLoader.getInstance(context) ;
		imageLoader.setReqHeight(display.getHeight());
		imageLoader.setReqWidth(display.getWidth());
	}
	
	public void setRankList(List<ObtionDetailRankModel.ObtionDetailRanl> rankList) {
		this.rankList = rankList;
		notifyDataSetChanged();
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder = null ;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.obtion_detail_contribute, null);
			holder = new RankViewHolder();
			holder.competView = (TextView) convertView.findViewById(R.id.rank_item_compet);
			holder.avatar = (ImageView) convertView.findViewById(R.id.rank_item_avatar);
			holder.unameView = (TextView) convertView.findViewById(R.id.rank_ite_uname);
			holder.addressView = (TextView) convertView.findViewById(R.id.rank_item_address);
			holder.sportInfoView = (TextView) convertView.findViewById(R.id.rank_item_sportinfo);
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}
		ObtionDetailRankModel.ObtionDetailRanl rank = rankList.get(position);
		// Rank comes from position alone, so rankList is expected in rank order; positions 0 to 2
		// clear the text and show a medal background.
		if(position == 0){
			holder.competView.setText(null);
			holder.competView.setBackgroundResource(R.drawable.gold);
			holder.competView.setVisibility(View.VISIBLE);
		} else if(position == 1){
			holder.competView.setText(null);
			holder.competView.setVisibility(View.VISIBLE);
			holder.competView.setBackgroundResource(R.drawable.silver);
		} else if(position == 2){
			holder.competView.setText(null);
			holder.competView.setVisibility(View.VISIBLE);
			holder.competView.setBackgroundResource(R.drawable.copper);
		} else {
			// Later rows show position plus one, e.g. position 3 shows "4", on a white background
			// that replaces any medal left from recycling.
			holder.competView.setText(String.valueOf(position+1));
			holder.competView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.competView.setVisibility(View.VISIBLE);
		}
		// Name and zone colours are set in both branches so a recycled row from the user's own
		// entry does not stay blue.
		if(myNickName.equals(rank.getNickName())){//自己
			holder.unameView.setText("我");
			holder.unameView.setTextColor(context.getResources().getColor(R.color.blue));
			holder.addressView.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			holder.unameView.setText(rank.getNickName());
			holder.unameView.setTextColor(context.getResources().getColor(R.color.black));
			holder.addressView.setTextColor(context.getResources().getColor(R.color.text_grey));
		}
		String pic = rank.getPic();
		holder.avatar.setImageResource(R.drawable.default_avatar);
		String url = ImageUrls.resolveImageUrl(pic);
		imageLoader.display(url, holder.avatar,false,"ObtionDetailRankAdapter->getView");
		
		holder.addressView.setText(rank.getZone());
		// Mileage is truncated to an int before 公里 is appended, e.g. 12.8 gives "12公里".
		holder.sportInfoView.setText(String.valueOf((int)rank.getMileage())+"公里");
		return convertView;
	}
	
	class RankViewHolder{
		private TextView competView;
		private ImageView avatar;
		private TextView unameView;
		private TextView addressView;
		private TextView sportInfoView;
	}

}
