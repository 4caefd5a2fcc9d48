/*
 * Renders a nickname into a fixed bitmap, with the name centred in its own width and two pairs of
 * horizontal rules bracketing it. initViews measures the name, sizes the bitmap from that
 * measurement, paints the optional background, text and rules, and stores the width and height
 * that getViewWidth and getViewHeight later return. initData uses that width to centre the view
 * over its parent, so it gives a wrong position unless initViews has already run.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obrinor.common.utils.TextUtil;
import com.obrinor.gps.support.AppHelper;

public class NicknameWatermark extends WaterMarkView {

	/**
	 * Both sizes stay 0 until initViews runs, and they equal the bitmap's dimensions from then on.
	 */
	private int contentWidth;
	private int contentHeight;
	/**
	 * Used twice: as an sp value for the text size and as a dp value for the space above and below
	 * the name.
	 */
	private final int textPadding = 15;
	private final int linePadding = 15;
	

	public NicknameWatermark(Context context, int width, int height,
			String nickname, boolean bShowBackground) {
		super(context, width, height, nickname, bShowBackground);
	}

	@Override
	public void initViews() {
		setWaterMarkType(301990912);
		setPositionType(-1);
		// The same paint is used to measure and to draw, so its size must be set before measuring
		// or the bounds will not match the drawn text.
		int textSize = AppHelper.spToPx(context, textPadding);

		textPaint.setTextSize(textSize);

		String nickname = getNickname();
		int[] textBound = TextUtil.measureText(nickname, textPaint);

		int textH = textBound[1];
		// The height is the text height plus one padding above and one below, so at density 2 with
		// a 40 px text height it is 30 + 30 + 40 = 100 px.
		contentHeight = AppHelper.dipToPx(context, textPadding) * 2 + textH;
		// No horizontal padding is added, so the bitmap is exactly as wide as the measured name.
		contentWidth = textBound[0];

		bitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (isBackgroundShown()) {
			canvas.drawColor(getBgColor());
		}

		// The name box starts one padding down, which leaves the same padding below it inside the
		// bitmap.
		int nameTop = AppHelper.dipToPx(context, textPadding);
		int nameBottom = nameTop + textH;
		int nameLeft = 0;
		int nameRight = contentWidth;

		Rect nameRect = new Rect(nameLeft , nameTop,
				nameRight, nameBottom);
		drawText(canvas, nameRect, nickname, textSize, Paint.Align.CENTER);

		// thick inner lines and thin outer lines above and below the name
		bitmapPaint.setColor(Color.WHITE);
		bitmapPaint.setStrokeWidth(6);
		// The rule offsets of 12 and 20 are raw pixels and are not converted through dipToPx, so
		// their distance from the name does not scale with screen density.
		canvas.drawLine(nameRect.left, nameRect.top - 12, nameRect.right, nameRect.top - 12, bitmapPaint);
		canvas.drawLine(nameRect.left, nameRect.bottom + 12, nameRect.right, nameRect.bottom + 12, bitmapPaint);
		bitmapPaint.setStrokeWidth(2);
		canvas.drawLine(nameRect.left, nameRect.top - 20 , nameRect.right, nameRect.top - 20, bitmapPaint);
		canvas.drawLine(nameRect.left, nameRect.bottom + 20, nameRect.right, nameRect.bottom + 20, bitmapPaint);
		// When the mirrored flag is not set, the finished bitmap is passed through invert(false).
		if (!mirrored) {
			invert(false);
		}
	}

	@Override
	public int getViewWidth() {
		return contentWidth;
	}

	@Override
	public int getViewHeight() {
		return contentHeight;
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
		// The horizontal offset is half the leftover parent width, so a 1080 px parent and a 400
		// px view give 340. The 60 dp margin is measured to the view's top edge, not its bottom.
		int left = (getParentWidth() - getViewWidth()) / 2;// end: at bottom center
		int top = getParentHeight() - AppHelper.dipToPx(context, 60);// end: leave 60
		setDefaultX(left);
		setDefaultY(top);
	}
	

}
