/*
 * Builds a band as wide as the parent, with four equal columns: distance, pace, sport time and
 * calories. Each column has a value over a label, and the pace label is its unit. The height is
 * measured from the sample "0.00" at both text sizes, so it does not depend on the real values.
 * The band is filled with the background colour when isBackgroundShown() is true. initData pins
 * the band to the parent's bottom-left and uses the height set by initViews.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obrinor.common.utils.TextUtil;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.model.RecordDetailModel;

/**
 * 运动情况统计
 * 
 * 距离 配速 时间 消耗 再描述
 */
public class SportInfoWaterMark extends WaterMarkView
{
	/** 距离顶部 */
	private final int paddingTop = 10;
	/** 距离和再描述间隔 */
	private final int gap = 5;
	/** 数据字体大小 */
	private final int valueTextSize = 23;
	/** 再描述字体大小 */
	private final int labelTextSize = 16;

	private int width;
	private int height;

	public SportInfoWaterMark(Context context, int parentWidth, int parentHeight, RecordDetailModel model, boolean mirrored)
	{
		super(context, parentWidth, parentHeight, model, mirrored);
	}

	/**
	 * Passes positionType and showBackgroud on to the base constructor. The one-argument-shorter
	 * constructor leaves them to the base defaults.
	 */
	public SportInfoWaterMark(Context context, int parentWidth, int parentHeight, RecordDetailModel model, boolean mirrored, int positionType, boolean showBackgroud)
	{
		super(context, parentWidth, parentHeight, model, mirrored, positionType, showBackgroud);
	}

	@Override
	public void initViews() {
		setWaterMarkType(301989892);
		setPositionType(-1);
		
		/** 数据字体的大小 */
		int valueTextSizePx = AppHelper.spToPx(context, valueTextSize);
		int labelTextSizePx = AppHelper.spToPx(context, labelTextSize);
		
		textPaint.setTextSize(valueTextSizePx);
		bitmapPaint.setTextSize(labelTextSizePx);
		
		/** 数据字体高度 */
		int[] bounds = TextUtil.measureText("0.00", textPaint);
		int textHeight = bounds[1];
		/** 再描述字体高度 */
		int[] titleBounds = TextUtil.measureText("0.00", bitmapPaint);
		// Height = value height + 2 × paddingTop + gap + label height. For example, 40 + 40 + 10 +
		// 28 = 118.
		int titleHeight = titleBounds[1];

		/** 图片高度 */
		height = textHeight + 2 * AppHelper.dipToPx(context, paddingTop) + AppHelper.dipToPx(context, gap) + titleHeight;
		
		/** 图片宽度填充 */
		width = getParentWidth(); 
		
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (isBackgroundShown())
			canvas.drawColor(getBgColor());

		// This local gap hides the field gap and is the column width. A width of 1080 gives 270,
		// and integer division can leave up to 3 px unused at the right.
		int gap = width / 4;
		
		/** 数据所在行 */
		int top = AppHelper.dipToPx(context, paddingTop);
		int bottom = top + textHeight;
		
		/** 再描述所在行 */
		int labelTop = bottom + AppHelper.dipToPx(context, SportInfoWaterMark.this.gap);
		int labelBottom = labelTop + titleHeight;
		
		// Each column uses drawText for the value and drawWhiteText for the label, both centred in
		// that column's quarter.
		drawText(canvas, new Rect(0, top, gap, bottom), getDistanceString(), valueTextSizePx, Paint.Align.CENTER);
        drawWhiteText(canvas, new Rect(0, labelTop, gap, labelBottom), context.getResources().getString(R.string.water_mark_sport_distance), labelTextSizePx, Paint.Align.CENTER);
		drawText(canvas, new Rect(gap, top, 2 * gap, bottom), getSpeedString(), valueTextSizePx, Paint.Align.CENTER);
        drawWhiteText(canvas, new Rect(gap, labelTop, 2 * gap, labelBottom), getSpeedUnit(), labelTextSizePx, Paint.Align.CENTER);
		drawText(canvas, new Rect(2 * gap, top, 3 * gap, bottom), getSportTimeString(), valueTextSizePx, Paint.Align.CENTER);
		drawWhiteText(canvas, new Rect(2 * gap, labelTop, 3 * gap, labelBottom), context.getResources().getString(R.string.water_mark_sport_time), labelTextSizePx, Paint.Align.CENTER);
		// Calories are turned into a string with String.valueOf, while the other values come in as
		// strings.
		drawText(canvas, new Rect(3 * gap, top, 4 * gap, bottom), String.valueOf(getCalorie()), valueTextSizePx, Paint.Align.CENTER);
		drawWhiteText(canvas, new Rect(3 * gap, labelTop, 4 * gap, labelBottom), context.getResources().getString(R.string.water_mark_calorie), labelTextSizePx, Paint.Align.CENTER);
		
		if (!mirrored)
			invert(false);
	}

	@Override
	public int getViewWidth() {
		return width;
	}

	@Override
	public int getViewHeight() {
		return height;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void initData() {
		setDefaultX(0);
		// With a parent height of 1920 and a band height of 118, the band starts at y 1802.
		setDefaultY(getParentHeight() - height);
	}

	@Override
	public Bitmap getBitmapWithOutRect() {
		return null;
	}
}
