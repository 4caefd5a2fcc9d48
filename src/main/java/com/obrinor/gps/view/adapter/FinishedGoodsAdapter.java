/*
 * Lists finished goods entries, each row showing name, picture, mileage, participant count, time
 * used and winner. getView inflates obtion_finished_item only when no recycled row is given and
 * keeps its views in a FinishedGoodsViewHolder stored as the row's tag. It rebinds every view from
 * goodsList on each call. Pictures go through the instance returned by ImageLoader.getInstance,
 * whose requested size the constructor sets from the display.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.FinishedGoodsModel;
import com.obrinor.gps.view.custome.DynamicImageView;
import com.obrinor.gps.view.loader.ImageLoader;

import java.util.List;

@SuppressLint("InflateParams")
public class FinishedGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<FinishedGoodsModel.FinishedInner> goodsList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	public FinishedGoodsAdapter(Context context , List<FinishedGoodsModel.FinishedInner> goodsList,Display display){
		this.context = context;
		this.goodsList = goodsList;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance(context) ;
		// Sets the loader's requested height and width to the full display size before any row
		// asks for a picture.
		imageLoader.setReqHeight(display.getHeight());
		imageLoader.setReqWidth(display.getWidth());
	}
	
	/**
	 * Replaces the backing list and redraws; goodsList must not be null, since getCount and
	 * getView read it directly.
	 */
	public void setItems(List<FinishedGoodsModel.FinishedInner> goodsList) {
		this.goodsList = goodsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FinishedGoodsViewHolder holder = null ;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.obtion_finished_item, null);
			holder = new FinishedGoodsViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.obtion_finish_name);
			holder.imageView = (DynamicImageView) convertView.findViewById(R.id.obtion_finish_product_iv);
			holder.milesView = (TextView) convertView.findViewById(R.id.obtion_finish_miles);
			holder.peopleView = (TextView) convertView.findViewById(R.id.obtion_finish_cperson);
			holder.useTimeView = (TextView) convertView.findViewById(R.id.obtion_finish_consume_time);
			holder.winnerView = (TextView) convertView.findViewById(R.id.obtion_finish_obtion);
			convertView.setTag(holder);
		} else {
			holder = (FinishedGoodsViewHolder) convertView.getTag();
		}
		FinishedGoodsModel.FinishedInner inner = goodsList.get(position);
		holder.nameView.setText(inner.getName());
		// Gives the picture area a grey background before the load is requested for this row.
		holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.gray_white));
		String url = ImageUrls.resolveImageUrl(inner.getPic());
		imageLoader.display(url, holder.imageView, false, "ObtionFinishAdapter->getView");
		// Mileage and people count get the units 公里 and 人 appended, e.g. 42 gives "42公里".
		holder.milesView.setText(inner.getMileage()+"公里");
		holder.peopleView.setText(inner.getCpeople()+"人");
		holder.useTimeView.setText(TimeFormatUtils.formatDaysHours(inner.getUsetime()));
		holder.winnerView.setText(inner.getWinner());
		return convertView;
	}
	
	/**
	 * Holds the six row views found at inflation, so rebinding a recycled row skips findViewById.
	 */
	class FinishedGoodsViewHolder{
		private TextView nameView;
		private DynamicImageView imageView;
		private TextView milesView;
		private TextView peopleView;
		private TextView useTimeView;
		private TextView winnerView;
	}

}
