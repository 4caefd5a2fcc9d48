/*
 * Builds a watermark bitmap with a large distance string on top, a divider image under it, and a
 * bottom row holding a sport-type icon followed by the start time. initViews measures every piece,
 * takes the wider of the distance text and the icon row as the width, stacks the heights and gaps,
 * then draws everything into a new ARGB_8888 bitmap kept in the inherited bitmap field. initData
 * reads the height that initViews stored to pin the mark above the parent's lower-left corner, so
 * initViews has to run first.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obrinor.common.utils.ImageLoader;
import com.obrinor.common.utils.TextUtil;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.model.RecordDetailModel;

/**
 * 日期和距离
 * 
 * 距离 分割线 运动类型icon+时间
 */
public class DistanceDateWaterMark extends WaterMarkView
{
	/** 距离 */
	private String distanceText;
	/** 起始时间 */
	private String startTimeText;
	/** 距离左边 */
	private final int leftMargin = 16;
	/** 距离底部 */
	private final int bottomMargin = 14;
	/** 距离和分割线间隔 */
	private final int spacingTop = 8;
	/** 分割线到时间的距离 */
	private final int spacingMiddle = 6;
	/** 图标和时间一行的额外宽度 */
	private final int iconPadding = 2;
	/** 运动类型icon距离底部 */
	private final int bottomPadding = 2;
	/** 时间字体和运动类型icon间隔 */
	private final float iconGap = 4.0f;

	/** 距离字体大小 */
	private final int distanceTextSize = 48;
	/** 时间字体大小 */
	private final int timeTextSize = 15;
	
	/**
	 * Both stay zero until initViews assigns them, and getViewWidth and getViewHeight return them
	 * directly.
	 */
	private int width;
	private int height;

	public DistanceDateWaterMark(Context context, int parentWidth, int parentHeight,
			RecordDetailModel model, boolean mirrored) {
		super(context, parentWidth, parentHeight, model, mirrored);
	}

	@Override
	public void initViews() {
		setWaterMarkType(301989896);
		setPositionType(-1);
		// The divider is used only for its height and one draw, then recycled once it has been
		// drawn.
		Bitmap dividerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ellipsis_divider);
		
		/** 距离的字体 */
		textPaint.setTextSize(AppHelper.spToPx(context, distanceTextSize));
		/** 时间的字体 */
		bitmapPaint.setTextSize(AppHelper.spToPx(context, timeTextSize));
		// textPaint carries the distance size and bitmapPaint the time size, so each string is
		// measured with the paint that later draws it.
		distanceText = getDistanceString() + "KM";
		startTimeText = getStartTimeYYYYMMDDHHMMStr();
		/** 距离的宽高 */
		int[] bounds = TextUtil.measureText(distanceText, textPaint);
		/** 时间的宽高 */
		int[] timeBounds = TextUtil.measureText(startTimeText, bitmapPaint);

		// The icon is looked up by name, so sport type 2 resolves to "type_icon2". A drawable with
		// that name has to exist, because its width is read right away.
		String imgName = "type_icon" + getSportType();
		int imgId = ImageLoader.getDrawableId(context, imgName);
		Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), imgId);

		int imgWidth = iconBitmap.getWidth();
		int imgHeight = iconBitmap.getHeight();
		
		// Despite its name, bottom is a width. iconRowWidth is the full width of the icon and time row.
		int bottom = bounds[0];
		// With px values icon 40, time 150, gap 8 and padding 4, the row is 202 wide.
		int iconRowWidth = imgWidth + timeBounds[0] + AppHelper.dipToPx(context, iconGap) + AppHelper.dipToPx(context, iconPadding);		
		// If the distance text is 180 and the row is 202, the bitmap is 202 wide.
		width = Math.max(bottom, iconRowWidth);
		
		/** 分割线的高度 */
		int h = dividerBitmap.getHeight();
		/** 距离的高度 */
		int imgH = bounds[1];
		// The height stacks the distance text, the divider and the icon with three gaps. The time
		// text height is not added, so the time row fits inside the icon's height.
		height = imgH + h + imgHeight + AppHelper.dipToPx(context, spacingTop) + AppHelper.dipToPx(context, spacingMiddle) + AppHelper.dipToPx(context, bottomPadding);
		
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		// The distance is centred in the top band, from 0 to the text height.
		drawText(canvas, new Rect(0, 0, width, imgH), distanceText, AppHelper.spToPx(context, distanceTextSize), Paint.Align.CENTER);
		/** 距离和分割线的间隔 */
		canvas.drawBitmap(dividerBitmap, 0, AppHelper.dipToPx(context, spacingTop) + imgH, bitmapPaint);
		// Recycling is done only after the draw, since the canvas has already copied the pixels.
		dividerBitmap.recycle();
		
		// This centres the icon row. With width 240 and row 202, x is 19, and it is 0 when the row
		// is the widest part.
		int xx = (width - iconRowWidth) / 2;
		// The icon's bottom edge sits bottomPadding above the bitmap's bottom edge.
		int yy = height - imgHeight - AppHelper.dipToPx(context, bottomPadding);

		canvas.drawBitmap(iconBitmap, xx, yy, bitmapPaint);
		iconBitmap.recycle();
		
		// The time starts after the icon and the gap. Its rect spans from the icon's top down to
		// yyy, so the text shares the icon's vertical band and is left-aligned.
		int xxx = xx + imgWidth + AppHelper.dipToPx(context, iconGap);
		int yyy = height - AppHelper.dipToPx(context, bottomPadding);
		drawWhiteText(canvas, new Rect(xxx, yy, width, yyy), startTimeText, AppHelper.spToPx(context, timeTextSize), Paint.Align.LEFT);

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
		int x = AppHelper.dipToPx(context, leftMargin);
		// With a parent height of 1920, a view height of 300 and a 28 px margin, y is 1592.
		int y = getParentHeight() - getViewHeight() - AppHelper.dipToPx(context, bottomMargin);
		setDefaultX(x);
		setDefaultY(y);
	}

	@Override
	public Bitmap getBitmapWithOutRect() {
		return null;
	}
}
