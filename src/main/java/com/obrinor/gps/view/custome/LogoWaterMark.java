/*
 * Shows a fixed logo drawable in the parent's top-right corner, inset by the margins. Its size
 * comes from the decoded bitmap, so initViews has to run before initData.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;

/**
 * Logo水印
 */
public class LogoWaterMark extends WaterMarkView
{
	/** 距离顶部 */
	private final int topMargin = 15;
	/** 距离右部 */
	private final int rightMargin = 15;

	public LogoWaterMark(Context context, int parentWidth, int parentHeight, boolean mirrored)
	{
		super(context, parentWidth, parentHeight, mirrored);
	}

	@Override
	public void initViews() {
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		if (!mirrored)
			invert(false);

		this.setWaterMarkType(285212673);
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
		// With a parent width of 1080, a logo width of 200 and a 30 px margin, x is 850.
		int xx = getParentWidth() - getViewWidth() - AppHelper.dipToPx(context, rightMargin);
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
