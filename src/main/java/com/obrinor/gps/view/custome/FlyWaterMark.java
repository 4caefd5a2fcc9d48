/*
 * Shows a fixed drawable centred horizontally near the top of the parent. Its size comes straight
 * from the decoded bitmap, so initViews has to run before getViewWidth, getViewHeight or initData.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;

/**
 * 飞机水印
 */
public class FlyWaterMark extends WaterMarkView
{
	/** 距离顶部 */
	private final int topMargin = 15;

	public FlyWaterMark(Context context, int parentWidth, int parentHeight, boolean mirrored)
	{
		super(context, parentWidth, parentHeight, mirrored);
	}

	@Override
	public void initViews() {
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.fly);
		if (!mirrored)
			invert(false);

		this.setWaterMarkType(285212674);
		this.setPositionType(-1);
	}

	@Override
	public int getViewWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getViewHeight() {
		return bitmap.getHeight();
	}

	@Override
	public void initData() {
		// With a parent width of 1080 and a bitmap width of 300, x is 390.
		int xx = (getParentWidth() - getViewWidth()) / 2;
		int yy = AppHelper.dipToPx(context, topMargin);
		setDefaultX(xx);
		setDefaultY(yy);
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
