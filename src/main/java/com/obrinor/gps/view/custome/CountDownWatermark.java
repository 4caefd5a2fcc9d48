/*
 * Renders a countdown watermark into a single ARGB bitmap: a centred title line, one background
 * tile per digit of the day count with the digit drawn on it, the unit "天" after the tiles, and a
 * detail line built from the record's distance and speed. The constructor must call initPaints
 * before initData, because initPaints measures every text, fixes width and height and draws the
 * bitmap, and initData then uses those sizes to centre the view near the bottom of its parent.
 * getBitmapWithOutRect repeats the same layout into a new bitmap without the optional border.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obrinor.common.utils.TextUtil;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.model.RecordDetailModel;

public class CountDownWatermark extends WaterMarkView {

	/**
	 * Spacing constants are in dp and text sizes in sp; each is converted to pixels through
	 * AppHelper at the point of use.
	 */
	private final int bottomMargin = 15;
	private final int topSpacing = 9;
	private final int gapSpacing = 3;
	private final int paddingSize = 4;
	private final int numberGap = 3;
	private final int unitGap = 3;
	private final int barPadding = 4;
	private final float borderWidth = 1.0f;
	private final int titleTextSize = 20;
	private final int numberTextSize = 34;
	private final int unitTextSize = 13;
	private final int detailTextSize = 13;

	/**
	 * Pixel size of the rendered watermark, set only by initPaints; getViewWidth and getViewHeight
	 * return 0 until it has run.
	 */
	private int width, height;
	private String distanceText = null;
	private int dayCount = 0;
	private boolean showBorder = false;

	public CountDownWatermark(Context context, int canvasWidth,
			int canvasHeight, RecordDetailModel data, String whereText,
			String bitmapName, int countDay, boolean showInvertIcon,
			boolean showBorder) {
		super(context, canvasWidth, canvasHeight, data, showInvertIcon);
		// A null whereText falls back to a fixed default title; otherwise the title is "距离"
		// followed by whereText.
		if (whereText == null) {
			distanceText = "距离北马";
		} else {
			distanceText = "距离" + whereText;
		}
		dayCount = countDay;
		// A zero count is shown as 1, so the digit row always draws at least one tile.
		if (dayCount == 0) {
			dayCount = 1;
		}
		this.showBorder = showBorder;
		// initData reads getViewWidth and getViewHeight, so the sizes that initPaints computes
		// must exist first.
		initPaints();
		initData();
	}

	@Override
	public void initViews() {
		setWaterMarkType(301989920);
		setPositionType(-1);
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
		// Centres the watermark horizontally and places its bottom bottomMargin dp above the
		// parent's bottom; for example, a 1080 px parent and a 400 px view give x = 340.
		int defaultX = (this.getParentWidth() - this.getViewWidth()) / 2;
		int defaultY = this.getParentHeight() - this.getViewHeight()
				- AppHelper.dipToPx(context, bottomMargin);
		this.setDefaultX(defaultX);
		this.setDefaultY(defaultY);
	}

	private void initPaints() {
		// bitmapPaint is shared by every measurement, so its text size is set just before each
		// measureText call; measuring with a stale size would give the wrong box.
		bitmapPaint.setTextSize(AppHelper.spToPx(this.context, titleTextSize));
		int[] distanceTextSize = TextUtil.measureText(distanceText, bitmapPaint);

		// The decoded tile's own pixel size sets the width and height of every digit slot.
		Bitmap dayBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.count_down_day_bg);
		int backgroundWidth = dayBackground.getWidth();
		int backgroundHeight = dayBackground.getHeight();

		bitmapPaint.setTextSize(AppHelper.spToPx(this.context, unitTextSize));
		int[] unitTextSize = TextUtil.measureText("天", bitmapPaint);

		String descFormat = this.context.getResources().getString(
				R.string.count_down_sport_distance);
		String desc = String.format(descFormat, this.getDistanceString());
		desc = String.format(descFormat, this.getDistanceString());
		// The detail line is the formatted distance text, a full-width comma, the speed unit and
		// then the speed value.
		StringBuilder detailBuilder = new StringBuilder(desc);
		detailBuilder.append("，").append(this.getSpeedUnit())
				.append(this.getSpeedString());
		String detail = detailBuilder.toString();

		bitmapPaint.setTextSize(AppHelper.spToPx(this.context, detailTextSize));
		int[] descTextSize = TextUtil.measureText(detail, bitmapPaint);

		// Stacks from top to bottom: title height, topSpacing, tile height, two gapSpacing, detail
		// height and one paddingSize; the title is drawn offset by paddingSize, so the detail line
		// ends exactly at the bitmap's bottom.
		height = distanceTextSize[1]
				+ AppHelper.dipToPx(this.context, topSpacing) + backgroundHeight
				+ AppHelper.dipToPx(this.context, gapSpacing) + 
				AppHelper.dipToPx(this.context, gapSpacing) +
				descTextSize[1] + AppHelper.dipToPx(this.context, paddingSize);

		String dayStr = String.valueOf(dayCount);
		int strLength = dayStr.length();
		// Digit row width is the tiles plus the gaps between them plus padding plus the unit text;
		// for example, "125" with 40 px tiles, a 6 px gap, 8 px padding and a 20 px unit gives 120
		// + 12 + 8 + 20 = 160.
		int dayWidth = backgroundWidth * strLength
				+ AppHelper.dipToPx(this.context, numberGap) * (strLength - 1)
				+ AppHelper.dipToPx(this.context, paddingSize) + unitTextSize[0];
		// The widest of the detail line, the title and the digit row, plus paddingSize on both
		// sides, sets the bitmap width.
		width = Math.max(descTextSize[0],
				Math.max(distanceTextSize[0], dayWidth))
				+ AppHelper.dipToPx(this.context, paddingSize) * 2;

		// Replaces the inherited bitmap field, which is what the rest of this method draws into.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas drawCanvas = new Canvas(bitmap);

		Rect distanceRect = new Rect(0,
				AppHelper.dipToPx(this.context, paddingSize), width,
				distanceTextSize[1]
						+ AppHelper.dipToPx(this.context, paddingSize));
		bitmapPaint.setTextSize(AppHelper.spToPx(this.context, titleTextSize));
		this.drawWhiteText(drawCanvas, distanceRect, distanceText,
				AppHelper.spToPx(this.context, titleTextSize),
				Paint.Align.CENTER);

		// The tiles start below the top padding, the title and topSpacing.
		int backgroundTop = distanceTextSize[1]
				+ AppHelper.dipToPx(this.context, topSpacing)
				+ AppHelper.dipToPx(this.context, paddingSize);
		int backgroundBottom = backgroundHeight + backgroundTop;
		// Centres the digit row together with its unit inside the full width.
		int widthSpacing = (width - dayWidth) / 2;
		Rect targetRect = new Rect();
		targetRect.top = backgroundTop;
		targetRect.bottom = backgroundBottom;
		// Each pass draws one tile, centres one digit character in it and then moves right by one
		// tile and one numberGap.
		for (int i = 0; i < strLength; i++) {
			drawCanvas.drawBitmap(dayBackground, widthSpacing, backgroundTop,
					bitmapPaint);
			targetRect.left = widthSpacing;
			targetRect.right = widthSpacing + backgroundWidth;
			this.drawText(drawCanvas, targetRect, dayStr.substring(i, i + 1),
					AppHelper.spToPx(this.context, numberTextSize),
					Paint.Align.CENTER);

			widthSpacing = widthSpacing + backgroundWidth
					+ AppHelper.dipToPx(this.context, numberGap);
		}

		// The loop leaves one numberGap too many after the last tile, so that gap is taken back
		// and paddingSize is added before the unit.
		widthSpacing = widthSpacing
				- AppHelper.dipToPx(this.context, numberGap)
				+ AppHelper.dipToPx(this.context, paddingSize);
		// The unit sits in a box ending 5 raw pixels above the tile bottom, so it lines up near
		// the bottom of the digits.
		Rect unitRect = new Rect(widthSpacing, backgroundBottom
				- unitTextSize[1] - 5, width, backgroundBottom - 5);
		this.drawWhiteText(drawCanvas, unitRect, "天",
				AppHelper.spToPx(this.context, this.unitTextSize),
				Paint.Align.LEFT);

		// The optional border is inset by borderWidth and stops gapSpacing below the tiles, so it
		// frames the title and the digits but not the detail line.
		if (showBorder) {
			drawCanvas.drawRect(
					AppHelper.dipToPx(this.context, borderWidth),
					AppHelper.dipToPx(this.context, borderWidth),
					width - AppHelper.dipToPx(this.context, borderWidth),
					backgroundBottom
							+ AppHelper.dipToPx(this.context, gapSpacing),
					linePaint);		
		}

		// The detail line starts two gapSpacing below the tiles and fills the rest of the height.
		backgroundBottom = backgroundBottom + AppHelper.dipToPx(this.context, gapSpacing) + AppHelper.dipToPx(this.context, gapSpacing);
		Rect descRect = new Rect(0, backgroundBottom, width,
				height);
		this.drawWhiteText(drawCanvas, descRect, detail, AppHelper.spToPx(this.context, detailTextSize),
				Paint.Align.CENTER);

		// When mirrored is false, the finished bitmap goes through the inherited invert call.
		if (mirrored == false) {
			this.invert(false);
		}
	}

	@Override
	public boolean isReady() {
		return showBorder;
	}

	/**
	 * Rebuilds the watermark into a new bitmap with the same layout but no border, using literal
	 * text sizes equal to the size fields. It reuses the width and height fixed by initPaints, so
	 * the constructor must have run. When mirrored is false, the result is redrawn through
	 * colorMatrix.
	 */
	@Override
	public Bitmap getBitmapWithOutRect() {
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas drawCanvas = new Canvas(bitmap);

		bitmapPaint.setTextSize(AppHelper.spToPx(this.context, 20));
		int[] distanceTextSize = TextUtil.measureText(distanceText, bitmapPaint);

		Bitmap dayBackground = BitmapFactory.decodeResource(getResources(),
				R.drawable.count_down_day_bg);
		int backgroundWidth = dayBackground.getWidth();
		int backgroundHeight = dayBackground.getHeight();

		bitmapPaint.setTextSize(AppHelper.spToPx(this.context, 13));
		int[] unitTextSize = TextUtil.measureText("天", bitmapPaint);

		String descFormat = this.context.getResources().getString(
				R.string.count_down_sport_distance);
		String desc = String.format(descFormat, this.getDistanceString());
		desc = String.format(descFormat, this.getDistanceString());
		StringBuilder detailBuilder = new StringBuilder(desc);
		detailBuilder.append("，").append(this.getSpeedUnit())
				.append(this.getSpeedString());
		String detail = detailBuilder.toString();

		bitmapPaint.setTextSize(AppHelper.spToPx(this.context, 13));
		String dayStr = String.valueOf(dayCount);
		int strLength = dayStr.length();
		int dayWidth = backgroundWidth * strLength
				+ AppHelper.dipToPx(this.context, numberGap) * (strLength - 1)
				+ AppHelper.dipToPx(this.context, paddingSize) + unitTextSize[0];

		Rect distanceRect = new Rect(0,
				AppHelper.dipToPx(this.context, paddingSize), width,
				distanceTextSize[1]
						+ AppHelper.dipToPx(this.context, paddingSize));
		bitmapPaint.setTextSize(AppHelper.spToPx(this.context, 20));
		this.drawWhiteText(drawCanvas, distanceRect, distanceText,
				AppHelper.spToPx(this.context, 20), Paint.Align.CENTER);

		int backgroundTop = distanceTextSize[1]
				+ AppHelper.dipToPx(this.context, topSpacing)
				+ AppHelper.dipToPx(this.context, paddingSize);
		int backgroundBottom = backgroundHeight + backgroundTop;
		int widthSpacing = (width - dayWidth) / 2;
		Rect targetRect = new Rect();
		targetRect.top = backgroundTop;
		targetRect.bottom = backgroundBottom;
		for (int i = 0; i < strLength; i++) {
			drawCanvas.drawBitmap(dayBackground, widthSpacing, backgroundTop,
					bitmapPaint);
			targetRect.left = widthSpacing;
			targetRect.right = widthSpacing + backgroundWidth;
			this.drawText(drawCanvas, targetRect, dayStr.substring(i, i + 1),
					AppHelper.spToPx(this.context, 34), Paint.Align.CENTER);

			widthSpacing = widthSpacing + backgroundWidth
					+ AppHelper.dipToPx(this.context, numberGap);
		}

		widthSpacing = widthSpacing
				- AppHelper.dipToPx(this.context, numberGap)
				+ AppHelper.dipToPx(this.context, paddingSize);
		Rect unitRect = new Rect(widthSpacing, backgroundBottom
				- unitTextSize[1] - 5, width, backgroundBottom - 5);
		this.drawWhiteText(drawCanvas, unitRect, "天",
				AppHelper.spToPx(this.context, 13), Paint.Align.LEFT);

		backgroundBottom = backgroundBottom + AppHelper.dipToPx(this.context, gapSpacing) + AppHelper.dipToPx(this.context, gapSpacing);
		Rect descRect = new Rect(0, backgroundBottom, width,
				height);
		this.drawWhiteText(drawCanvas, descRect, detail, AppHelper.spToPx(this.context, 13), Paint.Align.CENTER);

		if (mirrored == false) {
			// Redraw through the color matrix filter to get the inverted bitmap
			bitmapPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
			Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			new Canvas(newBitmap).drawBitmap(bitmap, 0.0f, 0.0f, bitmapPaint);
			// The unfiltered copy is no longer needed once it has been redrawn, so its pixels are
			// released.
			bitmap.recycle();
			// The filter is cleared from the shared bitmapPaint so later drawing with it is not
			// colour-shifted.
			bitmapPaint.setColorFilter(null);
			bitmap = newBitmap;
		}

		return bitmap;
	}
}
