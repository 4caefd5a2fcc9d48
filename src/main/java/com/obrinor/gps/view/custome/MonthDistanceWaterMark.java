/*
 * Builds a watermark with a month-distance icon above the month's total distance plus "KM",
 * centred in a bitmap. The bitmap's width and height come from the icon and the measured text.
 * initData reads them to centre the mark horizontally within the lower third of the parent, so
 * initViews has to run first.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obrinor.common.utils.TextUtil;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.model.RecordDetailModel;

/**
 * 月总距离
 */
public class MonthDistanceWaterMark extends WaterMarkView
{
	/** 图标到文字间隔 */
	private final int iconGap = 4;
	/** 文字左右间隔 */
	private final int paddingHorizontal = 2;
	/** 文字大小 */
	private final int textSize = 30;

	private int width;
	private int height;

	public MonthDistanceWaterMark(Context context, int parentWidth, int parentHeight,
			RecordDetailModel model, boolean mirrored) {
		super(context, parentWidth, parentHeight, model, mirrored);
	}

	@Override
	public void initViews() {
		setWaterMarkType(301990400);
		setPositionType(-1);
		
		Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.month_distance);
		int imgWidth = iconBitmap.getWidth();
		int imgHeight = iconBitmap.getHeight();
		
		String distanceText = getMonthDistanceString() + "KM";
		int textSizeP = AppHelper.spToPx(context, textSize);
		textPaint.setTextSize(textSizeP);
		
		/** 文字宽高 */
		int[] bounds = TextUtil.measureText(distanceText, textPaint);
		// The width is the icon width or the text width plus padding on both sides, whichever is
		// larger. A 200 px text with 4 px padding gives 208 against the icon.
		width = Math.max(imgWidth, bounds[0] + AppHelper.dipToPx(context, paddingHorizontal) * 2);
		
		/** 文字顶部 */
		int top = AppHelper.dipToPx(context, iconGap) + imgHeight;
		
		int textHeight = bounds[1];	
		// The height stacks the icon, the icon gap, the text and one more padding, which is used
		// here as bottom space.
		height = textHeight + top + AppHelper.dipToPx(context, paddingHorizontal);
		
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		int xx = (width - imgWidth) / 2;
		/** 月距离图标 */
		canvas.drawBitmap(iconBitmap, xx, 0, bitmapPaint);
		// The text rect starts just below the icon gap and runs to the bitmap bottom, with the
		// text centred across the full width.
		iconBitmap.recycle();
		
		/** 总里程 */
		drawText(canvas, new Rect(0, AppHelper.dipToPx(context, iconGap) + imgHeight, width, height), distanceText, textSizeP, Paint.Align.CENTER);
		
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
		// With a parent height of 1920 and a view height of 200, y is 1280 + (640 - 200) / 2 =
		// 1500.
		int xx = (getParentWidth() - getViewWidth()) / 2;
		/** 在下方三分之一内垂直居中 */
		int yy = getParentHeight() * 2 / 3 + (getParentHeight() / 3 - getViewHeight()) / 2;
		setDefaultX(xx);
		setDefaultY(yy);
	}

	@Override
	public Bitmap getBitmapWithOutRect() {
		return null;
	}
}
