/*
 * Builds a watermark from a photo file. In mode 0 it stacks the scaled photo, a divider, and one
 * left-aligned row of distance, sport time and pace. Any other mode uses the scaled photo alone as
 * the bitmap. All the work happens in the constructor: it stores the path and mode, sets the
 * position type, builds the bitmap in initPaints, and then calls initData so layoutPosition runs
 * after the size is known. initViews only sets the type.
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
 * 选取照片水印
 * 
 * 照片 分割线 距离+时间+配速
 */
public class FileWaterMark extends WaterMarkView
{
	private int width;
	private int height;
	/** 距离 时间 配速之间间隔 */
	private final int columnSpacing = 13;
	/** 文字行额外的高度和宽度 */
	private final int strokeSpacing = 2;
	/** 照片、分割线和文字之间的间隔 */
	private final int rowSpacing = 5;
	/** 字体大小 */
	private final int textSize = 18;
	/** 照片地址 */
	private String imagePath;
	/** 0: 照片加运动数据 其他: 仅照片 */
	private int mode = 0;

	/**
	 * imagePath and mode are assigned before initPaints, because initPaints reads both of them.
	 */
	public FileWaterMark(Context context, int parentWidth, int parentHeight, RecordDetailModel model, int positionType, String filePath, int mode, boolean mirrored)
	{
		super(context, parentWidth, parentHeight, model, mirrored);
		this.imagePath = filePath;
		this.mode = mode;
		this.setPositionType(positionType);
		initPaints();
		initData();
	}

	@Override
	public void initViews() {
		setWaterMarkType(570425344);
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
	public void initData() {
		layoutPosition();
	}

	/**
	 * 生成水印图片
	 */
	private void initPaints()
	{
		// inDensity 320 together with the device density makes BitmapFactory scale the photo by
		// target/320. At 480 dpi, a 1000 px wide photo decodes to 1500 px.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = 320;
		options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		
		switch (mode) {
		case 0:
		{
			textPaint.setTextSize(AppHelper.spToPx(context, textSize));
			
			String distanceText = getDistanceString() + "KM";
			String timeText = getSportTimeString();
			String speedText = getSpeedString();
			
			/** 距离的宽高 */
			int[] bounds = TextUtil.measureText(distanceText, textPaint);
			int[] timeBounds = TextUtil.measureText(timeText, textPaint);
			// The row height h is the tallest of the three measured heights plus strokeSpacing, so
			// all three strings share one band.
			int[] speedBounds = TextUtil.measureText(speedText, textPaint);
			/** 文字行的高度 */
			int h = Math.max(Math.max(bounds[1], timeBounds[1]), speedBounds[1]) + AppHelper.dipToPx(context, strokeSpacing);			
			// The photo has to decode, because its width and height are read at once for the
			// layout.
			Bitmap imgBm = BitmapFactory.decodeFile(imagePath, options);
			Bitmap dividerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ellipsis_divider);
			
			// bottom is the x where the pace text would start, counting the distance, a gap, the
			// time and another gap.
			int bottom = bounds[0] + AppHelper.dipToPx(context, columnSpacing) + timeBounds[0] + AppHelper.dipToPx(context, columnSpacing);
			// Width covers the three strings, two column gaps and strokeSpacing, and is never less
			// than the photo width. Example: 120 + 26 + 90 + 26 + 80 + 4 = 346.
			width = Math.max(bottom + speedBounds[0] + AppHelper.dipToPx(context, strokeSpacing), imgBm.getWidth());
			// The height stacks the photo, a gap, the divider, a gap and the text row.
			height = imgBm.getHeight() + AppHelper.dipToPx(context, rowSpacing) + dividerBitmap.getHeight() + AppHelper.dipToPx(context, rowSpacing) + h;
						
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			
			// The photo is centred horizontally, and yy marks its bottom edge, which is where the
			// divider gap begins.
			int xx = (width - imgBm.getWidth()) / 2;
			int yy = imgBm.getHeight();
			canvas.drawBitmap(imgBm, xx, 0, bitmapPaint);
			imgBm.recycle();
			
			int gapH = AppHelper.dipToPx(context, rowSpacing) + yy;
			
			int dividerHeight = dividerBitmap.getHeight();
			canvas.drawBitmap(dividerBitmap, 0, gapH, bitmapPaint);
			dividerBitmap.recycle();
						
			int initH = AppHelper.dipToPx(context, rowSpacing);
			// The text row starts one rowSpacing below the divider's bottom.
			int top = gapH + dividerHeight + initH;
			int textBottom = top + h;
			/** 距离 */
			drawText(canvas, new Rect(0, top, width, textBottom), distanceText, AppHelper.spToPx(context, textSize), Paint.Align.LEFT);
			/** 运动时间 */
			int timeOffset = bounds[0] + AppHelper.dipToPx(context, columnSpacing);
			// With distance 120 and gap 26, the time starts at 146. The pace then starts at 146 +
			// 90 + 26 = 262, matching the offset inside bottom.
			drawText(canvas, new Rect(timeOffset, top, width, textBottom), timeText, AppHelper.spToPx(context, textSize), Paint.Align.LEFT);
			/** 平均配速 */
			int speedOffset = timeBounds[0] + timeOffset + AppHelper.dipToPx(context, columnSpacing);
			drawText(canvas, new Rect(speedOffset, top, width, textBottom), speedText, AppHelper.spToPx(context, textSize), Paint.Align.LEFT);
			
			break;
		}
		default:
		{
			// In every mode other than 0, the scaled photo itself becomes the bitmap and sets the
			// reported size.
			bitmap = BitmapFactory.decodeFile(imagePath, options);
			width = bitmap.getWidth();
			height = bitmap.getHeight();

			break;
		}
		}
		
		// This runs after both branches, so the photo-only bitmap goes through the same invert
		// step.
		if (!mirrored)
			invert(false);
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public Bitmap getBitmapWithOutRect() {
		return null;
	}
}
