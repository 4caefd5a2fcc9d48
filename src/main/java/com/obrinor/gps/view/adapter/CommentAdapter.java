/*
 * Fills the rows of a comment list, one per CommonUser. Each row shows the commenter's avatar,
 * name, comment text and age, plus a summary of the commented sport record: type icon, distance,
 * duration and start time. getItemView takes a CommentViewHolder that is new for a null
 * convertView, or else read from the recycled view's tag and cleared. bindData then fills it from
 * items and wires three click listeners, each given this holder and the row's item. The listeners
 * reach the adapter's context through getAdapterContext to open the user page, the reply screen or
 * the record detail.
 */
package com.obrinor.gps.view.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrinor.common.utils.ImageLoader;
import com.obrinor.common.utils.ImageUrls;
import com.obrinor.common.utils.StorageUtils;
import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.CommontModel;
import com.obrinor.gps.support.BaseListAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class CommentAdapter extends BaseListAdapter<CommontModel.CommonUser> {
	public CommentAdapter(Context context, List<CommontModel.CommonUser> commonList) {
		super(context, commonList);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		CommentViewHolder holder = null;
		if (convertView == null) {
			holder = new CommentViewHolder(R.layout.item_commentary);
			
		}else{
			holder = (CommentViewHolder) convertView.getTag();
			// Blanks the reused holder's images and texts before binding, so a null item at this
			// position leaves an empty row instead of the previous item's content.
			holder.clearViews();
		}
		
		holder.bindData(position,convertView);
		
		// Returns the holder's root view rather than convertView, which is still null on a first
		// call.
		return holder.getRootView();
	}

	class CommentViewHolder extends BaseListAdapter<CommontModel.CommonUser>.ViewHolder {
		
		public ImageView avatar;
		
		public TextView nameView;
		
		public TextView timeView;
		
		public TextView contentView;
		
		public ImageView sportIcon;
		
		public TextView distanceView;
		
		public TextView sportTimeView;

		public TextView startTimeView;
		
		public ImageView goodIcon;//点赞图标
		
		public RelativeLayout commentLayout;//回复评论
		
		public RelativeLayout replyLayout;//回复评论背景
		
		public LinearLayout greyLayout;//灰色的布局
		
		public CommentViewHolder(int layoutId) {
			super(layoutId);
		}

		@Override
		public void bind() {
			avatar = (ImageView) getRootView().findViewById(R.id.comment_person_avatar);
			nameView = (TextView) getRootView().findViewById(R.id.comment_person_name);
			timeView = (TextView) getRootView().findViewById(R.id.comment_person_time);
			contentView = (TextView) getRootView().findViewById(R.id.comment_person_context);
			sportIcon = (ImageView) getRootView().findViewById(R.id.commented_person_sport);
			distanceView = (TextView) getRootView().findViewById(R.id.commented_person_distance);
			sportTimeView = (TextView) getRootView().findViewById(R.id.commented_person_sporttime);
			startTimeView = (TextView) getRootView().findViewById(R.id.commented_person_starttime);
			goodIcon = (ImageView) getRootView().findViewById(R.id.comment_person_good);
			commentLayout = (RelativeLayout) getRootView().findViewById(R.id.comment_person_comm);
			replyLayout = (RelativeLayout) getRootView().findViewById(R.id.comment_person_comm_rl);
			greyLayout = (LinearLayout) getRootView().findViewById(R.id.recorddetail_grey);
			
		}

		/**
		 * Lets the click listeners, which are separate classes, reach the outer adapter's context
		 * to build and start intents.
		 */
		Context getAdapterContext() {
			return context;
		}

		/**
		 * Resets only the views that show item text or images; goodIcon and the layouts are set
		 * again by bindData for any non-null item.
		 */
		public void clearViews() {
			avatar.setImageBitmap(null);
			nameView.setText(null);
			timeView.setText(null);
			contentView.setText(null);
			sportIcon.setBackgroundResource(0);
			distanceView.setText(null);
			sportTimeView.setText(null);
			startTimeView.setText(null);
		}
		
		public void bindData(int position,View convertView) {
			// An empty or null list leaves the row untouched; otherwise position must be a valid
			// index into items.
			if (items == null || items.size() < 1)
				return;

			CommontModel.CommonUser order = items.get(position);
			
			// 头像加载工具,重用机制
			if (order != null) {
				String url = ImageUrls.resolveImageUrl(order.getPic());
				// The app's versionName is passed to the image loader; if the package lookup
				// fails, version keeps its initial value and loading still goes on.
				String version = "";
				try {
					version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// A bitmap already in the storage cache is shown at once; otherwise loading goes
				// to ImageLoader with a weak reference, so a pending load does not keep the
				// ImageView reachable.
				Bitmap bitmap = StorageUtils.loadCachedBitmap(url);
				if (bitmap != null) {
					avatar.setImageBitmap(bitmap);
				} else {
					com.obrinor.common.utils.ImageLoader.loadImage(new WeakReference<ImageView>(avatar), url, version);
				}
				avatar.setOnClickListener(new CommentUserClickListener(this, order));
				nameView.setText(order.getNickName());
				contentView.setText(order.getContent());
				goodIcon.setVisibility(View.GONE);
				replyLayout.setVisibility(View.VISIBLE);
				replyLayout.setOnClickListener(new CommentReplyClickListener(this, order));
				// Times are stored in seconds; the 1000L multiplier makes the product a long in
				// milliseconds before timeAgo formats it.
				timeView.setText(com.obrinor.common.utils.TimeFormatUtils.timeAgo(order.getTime() * 1000L));
				// Finds the sport icon by resource name, e.g. sport type 2 gives "historyicon2".
				int obtainSportType = com.obrinor.common.utils.ImageLoader.getDrawableId(context, "historyicon" + order.getParameter().getSportType());
				sportIcon.setBackgroundResource(obtainSportType);
				// Distance is divided by 1000 and shown with two decimals, e.g. 12345 becomes
				// 12.345 before formatting.
				distanceView.setText(com.obrinor.common.utils.TimeFormatUtils.formatFloat(order.getParameter().getDistance() / 1000.0f, 2));
				startTimeView.setText(com.obrinor.common.utils.TimeFormatUtils.timeAgo(order.getParameter().getStart() * 1000L));
				sportTimeView.setText(com.obrinor.common.utils.TimeFormatUtils.formatHms(order.getParameter().getTime()));
				greyLayout.setOnClickListener(new CommentDetailClickListener(this, order));
			}
		}

	}
}
