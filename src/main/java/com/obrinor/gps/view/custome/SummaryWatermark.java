/*
 * Draws a vertically stacked summary card: a top image, then rows for distance, sport time and
 * speed, then a bottom image. Every piece is centred horizontally. initViews measures all five
 * pieces first, sizes the bitmap to the widest piece and the sum of the heights, and then paints
 * from top to bottom. initData places the card near the parent's bottom-left using the height
 * stored by initViews.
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

public class SummaryWatermark extends WaterMarkView{
	
	private final int marginLeft = 25;
	private final int marginBottom = 20;
	/**
	 * Four gaps are used: below the top image, between the three rows, and above the bottom image.
	 */
	private final int rowGap = 6;
	private final int textSize = 20;
	private int bitmapWidth; 
	private int bitmapHeight;

	public SummaryWatermark(Context context, int width, int height,
			RecordDetailModel record,boolean bShowBackground) {
		super(context, width, height, record,bShowBackground);
	}

	@Override
	public void initViews() {
		setWaterMarkType(301990016);
        setPositionType(-1);
        
        Bitmap aboveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pb_above);
		int  aboveBitmapWidth= aboveBitmap.getWidth();
		int  aboveBitmapHeight= aboveBitmap.getHeight();
		Bitmap belowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pb_below);
		int belowBitmapWidth= belowBitmap.getWidth();
		int belowBitmapHeight= belowBitmap.getHeight();
	 
		textPaint.setTextSize(AppHelper.spToPx(context, textSize));
		String distance = getDistanceString() + "KM";
        int[] distaceBound = TextUtil.measureText(distance, textPaint);
		String sportTime=getSportTimeString();
		int[] sportTimeBound = TextUtil.measureText(sportTime, textPaint);
		String speed=getSpeedString();
		int[] speedBound = TextUtil.measureText(speed, textPaint);
		 
		// The card is as wide as its widest piece, whether that piece is an image or one of the
		// three strings.
		bitmapWidth = Math.max(speedBound[0], Math.max(sportTimeBound[0], Math.max(distaceBound[0], Math.max(aboveBitmapWidth, belowBitmapWidth))));
		// This height leaves exactly one gap after the speed row, so the bottom image can be
		// anchored to the card's bottom edge and still sit one gap below the speed line.
		bitmapHeight = aboveBitmapHeight+belowBitmapHeight+distaceBound[1]+sportTimeBound[1]+speedBound[1]+ AppHelper.dipToPx(context,rowGap) * 4;
		
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
	
		// Each decoded image is recycled right after it is drawn, because the card bitmap keeps
		// its own copy of the pixels.
		canvas.drawBitmap(aboveBitmap, (bitmapWidth - aboveBitmapWidth) / 2, 0, bitmapPaint);
		aboveBitmap.recycle();
		
		int distanceTop = AppHelper.dipToPx(context, rowGap) + aboveBitmapHeight;
		int distanceBottom = distanceTop + distaceBound[1];
		// Each row box spans the full card width, so CENTER alignment centres every row on the
		// same axis as the images.
		drawText(canvas, new Rect(0, distanceTop, bitmapWidth, distanceBottom), distance, AppHelper.spToPx(context, textSize), Paint.Align.CENTER);
		
		int sportTimeTop = distanceBottom + AppHelper.dipToPx(context, rowGap);
		int sportTimeBottom = sportTimeTop + sportTimeBound[1];
		drawText(canvas, new Rect(0, sportTimeTop, bitmapWidth, sportTimeBottom), sportTime, AppHelper.spToPx(context, textSize), Paint.Align.CENTER);
	
		int speedTop=sportTimeBottom + AppHelper.dipToPx(context, rowGap);
		int speedBottom = speedTop + speedBound[1];
		drawText(canvas, new Rect(0, speedTop, bitmapWidth, speedBottom), speed, AppHelper.spToPx(context, textSize), Paint.Align.CENTER);
		
		canvas.drawBitmap(belowBitmap, (bitmapWidth - belowBitmapWidth) / 2, bitmapHeight - belowBitmapHeight, bitmapPaint);
		belowBitmap.recycle();
		
		if (!mirrored) {
			invert(false);
		}

	}

	@Override
	public int getViewWidth() {
		return  bitmapWidth;
	}

	@Override
	public int getViewHeight() {
		return bitmapHeight;
	}

	@Override
	public Bitmap getBitmapWithOutRect() {
		return null;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public void initData() {
		int left = AppHelper.dipToPx(context, marginLeft);// end: at left
		// The card's bottom edge ends 20 dp above the parent's bottom. This is correct only after
		// initViews has set bitmapHeight.
		int top = getParentHeight() - getViewHeight() - AppHelper.dipToPx(context, marginBottom);// end: leave 20
		setDefaultX(left);
		setDefaultY(top);
		
	}
	
}
