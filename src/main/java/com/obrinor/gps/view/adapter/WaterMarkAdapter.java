/*
 * Shows watermarks as grid cells with a thumbnail, a name, an add or remove button and a new
 * badge. Button clicks become delayed handler messages. Each bind attaches a
 * WaterMarkClickListener that posts to handler. WaterMarkHandler later reads the button's text and
 * calls previewWaterMark or selectWaterMark on callback. cancelPendingMessages drops queued clicks
 * and sets handler to null, after which clicks are ignored. Thumbnails come from a local file when
 * one exists, otherwise from the URL through the view loader sized to the display.
 */
package com.obrinor.gps.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinor.gps.R;
import com.obrinor.gps.model.WaterMarkModel.WaterMark;
import com.obrinor.gps.task.WaterMarkListener;
import com.obrinor.gps.view.loader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WaterMarkAdapter extends BaseAdapter {

	/**
	 * Grid column count, used only by hideLastRowDivider to find the last row.
	 */
	private final int columnCount = 4;
	private List<WaterMark> waterMarks = new ArrayList<WaterMark>();
	private LayoutInflater inflater;
	Context context;
	WaterMarkListener callback;
	private ImageLoader imageDisplayer;
	/**
	 * Created without a Looper, so it binds to the looper of the thread that builds the adapter;
	 * that thread must have one.
	 */
	Handler handler = new WaterMarkHandler(this);
	/**
	 * These three values match the literals 1, 200L and "key_watermark" in WaterMarkClickListener
	 * and WaterMarkHandler. Changing one side alone breaks the message flow.
	 */
	private final long deliveryDelayMs = 200L;
	private final int watermarkMessageWhat = 1;
	private final String watermarkKey = "key_watermark";
	/**
	 * A row whose update time is later than this shows the new badge.
	 */
	private long lastVisitTime;

	public WaterMarkAdapter(Context context, WaterMarkListener callback, long savedLastVisitTime, Display display) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.callback = callback;
		this.imageDisplayer = ImageLoader.getInstance(this.context);
		this.imageDisplayer.setReqHeight(display.getHeight());
		this.imageDisplayer.setReqWidth(display.getWidth());
		this.lastVisitTime = savedLastVisitTime;
	}

	/**
	 * The previously set list is emptied before the new one is taken by reference, unless it is
	 * the same list. No notifyDataSetChanged is sent here.
	 */
	public void setWaterMarks(List<WaterMark> waterMarks) {
		if (this.waterMarks != waterMarks) {
			this.waterMarks.clear();
		}
		this.waterMarks = null;
		this.waterMarks = waterMarks;
	}

	@Override
	public int getCount() {
		return this.waterMarks.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getWaterMark(position);
	}

	public WaterMark getWaterMark(int position) {
		return this.waterMarks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WaterMarkViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.water_mark_item, null);
			viewHolder = new WaterMarkViewHolder();

			viewHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.water_mark_thumbnail);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.water_mark_name);
			viewHolder.actionButton = (Button) convertView.findViewById(R.id.add_or_remove);
			viewHolder.divider = convertView.findViewById(R.id.divider);
			viewHolder.newBadge = (ImageView) convertView.findViewById(R.id.water_mark_new);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WaterMarkAdapter.WaterMarkViewHolder) convertView.getTag();
		}

		WaterMark waterMark = this.getWaterMark(position);

		String localPathThumb = waterMark.getLocalPathThumb();
		// A null path or a missing file falls back to loading the thumbnail from its URL.
		if (localPathThumb != null && new File(localPathThumb).exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(localPathThumb);
			viewHolder.thumbnailView.setImageBitmap(bmp);
		} else {
			this.imageDisplayer.display(waterMark.getUrlThumb(), viewHolder.thumbnailView, false, "WaterMarkAdapter->getView");
		}
		viewHolder.nameView.setText(waterMark.getName());
		hideLastRowDivider(position, viewHolder.divider);
		// The label set here is the text WaterMarkHandler later compares to decide what a click
		// does.
		if (waterMark.getAlreadyAdded() == 1) {
			setActionText(viewHolder.actionButton, R.string.remove_water_mark);
		} else {
			setActionText(viewHolder.actionButton, R.string.add_water_mark);
		}
		if (waterMark.getUpdateTime() > lastVisitTime) {
			viewHolder.newBadge.setVisibility(View.VISIBLE);
		} else {
			viewHolder.newBadge.setVisibility(View.GONE);
		}

		// A new listener is attached on each bind, so a recycled cell posts its current holder and
		// watermark.
		viewHolder.actionButton.setOnClickListener(new WaterMarkClickListener(this, viewHolder, waterMark));
		return convertView;
	}

	private void hideLastRowDivider(int position, View divider) {
		// Hides the divider for the last positions, counted from the size modulo columnCount. For
		// size 10: 10 % 4 = 2, and position + 3 > 10 holds for positions 8 and 9, which hide it.
		// For size 8: 8 % 4 = 0, and position + 1 > 8 is false for every position from 0 to 7, so
		// no divider is hidden.
		if ((position + (waterMarks.size() % columnCount) + 1) > waterMarks.size()) {
			divider.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
	}

	private void setActionText(Button actionButton, int resId) {
		actionButton.setText(context.getResources().getString(resId));
		// Only these two resources change the background; any other resId keeps the button's
		// current one.
		if (resId == R.string.add_water_mark) {
			actionButton.setBackgroundResource(R.drawable.blue_button_corner);
		} else if (resId == R.string.remove_water_mark) {
			actionButton.setBackgroundResource(R.drawable.light_grey_button_corner);
		}
	}

	class WaterMarkViewHolder {
		private ImageView thumbnailView;
		private TextView nameView;
		Button actionButton;
		private View divider;
		ImageView newBadge;
	}

	public void cancelPendingMessages() {
		// After this, WaterMarkClickListener finds handler null and ignores clicks.
		handler.removeMessages(watermarkMessageWhat);
		handler = null;
	}
}
