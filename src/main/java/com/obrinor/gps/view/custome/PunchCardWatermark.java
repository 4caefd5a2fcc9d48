/*
 * Builds a check-in badge bitmap with an icon on the left, a text block to its right, and a
 * bottom-left position inside the parent. The constructor stores the count, then draws everything
 * in initPaints, then positions the view in initData. That order is required because initData
 * reads the height that initPaints sets, and initPaints reads punchCount, which is only assigned
 * after the super constructor returns. The text block has two lines: a label row that ends with
 * the larger count and a trailing unit character, and a date-time line below it.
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

public class PunchCardWatermark extends WaterMarkView {
	private int bitmapWidth;
	private int bitmapHeight;
	private final int marginLeft = 16;
	private final int marginBottom = 17;
	private final int iconGap = 8;
	private final int lineGap = 7;
	private final int dayGap = 4;

	private final int unitTextSize = 19;
	private final int countTextSize = 23;
	private final int dateTextSize = 15;

	/**
	 * Only drawn as its decimal string, so its digit count affects the width of the first row.
	 */
	private int punchCount;

	public PunchCardWatermark(Context context, int width, int height,
			RecordDetailModel record, int punchCount, boolean bShowBackground) {
		super(context, width, height, record, bShowBackground);
		this.punchCount = punchCount;
		initPaints();
		initData();
	}

	@Override
	public void initViews() {
		setWaterMarkType(301990144);
		setPositionType(-1);
	}

	@Override
	public int getViewWidth() {
		return bitmapWidth;
	}

	@Override
	public int getViewHeight() {
		return bitmapHeight;
	}

	@Override
	public void initData() {
		int left = AppHelper.dipToPx(context, marginLeft); // end: at left
		// Places the view's bottom edge 17 dp above the parent's bottom. This needs bitmapHeight,
		// which is still 0 unless initPaints has already run.
		int top = getParentHeight() - getViewHeight()
				- AppHelper.dipToPx(context, marginBottom); // end: leave 17
		setDefaultX(left);
		setDefaultY(top);
	}

	private void initPaints() {
		Bitmap biPunch = BitmapFactory.decodeResource(getResources(),
				R.drawable.punch);
		int biPunchH = biPunch.getHeight();
		int biPunchW = biPunch.getWidth();

		String dateTime = getStartTimeYYYYMMDDHHMMStr();
		// bitmapPaint is re-sized before each measurement, so each bound belongs to the size set
		// just before it. Reordering these lines would mismatch the measured and drawn sizes.
		bitmapPaint.setTextSize(AppHelper.spToPx(context, dateTextSize));
		int[] dateTimeBound = TextUtil.measureText(dateTime, bitmapPaint);

		String label = getSportTypeName(getSportType()) + "打卡第";
		bitmapPaint.setTextSize(AppHelper.spToPx(context, unitTextSize));
		int[] labelBound = TextUtil.measureText(label, bitmapPaint);
		int[] dayBount = TextUtil.measureText("天", bitmapPaint);

		textPaint.setTextSize(AppHelper.spToPx(context, countTextSize));
		int[] punchCountBound = TextUtil.measureText(
				String.valueOf(punchCount), textPaint);

		// The first row is the label, a gap, the count, a gap, then the unit character, which is
		// why dayGap is counted twice.
		int contentW = labelBound[0] + punchCountBound[0] + dayBount[0]
				+ AppHelper.dipToPx(context, dayGap) * 2;
		// The badge is exactly as tall as the icon, so the text block has to fit inside the icon
		// height.
		bitmapHeight = biPunchH;
		bitmapWidth = biPunchW + AppHelper.dipToPx(context, iconGap)
				+ Math.max(contentW, dateTimeBound[0]);
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(biPunch, 0, 0, bitmapPaint);
		// The icon's pixels are already drawn into the badge, so the decoded icon is no longer
		// needed after this.
		biPunch.recycle();

		// Subtracting both line heights and the gap leaves the vertical slack, and half of it goes
		// on top. For example, a 100 px icon, 40 px label, 14 px gap and 30 px date give a slack
		// of 16, so the label starts at 8.
		int spaceH = bitmapHeight - labelBound[1]
				- AppHelper.dipToPx(context, lineGap) - dateTimeBound[1];
		int labelTop = spaceH/2;
		int labelBottom = labelTop + labelBound[1];
		int dateTimeTop = labelBottom + AppHelper.dipToPx(context, lineGap);
		int dateTimeBottom = dateTimeTop + dateTimeBound[1];
		int contentLeft = biPunchW + AppHelper.dipToPx(context, iconGap);

		drawWhiteText(canvas, new Rect(contentLeft, labelTop, bitmapWidth,
				labelBottom), label, AppHelper.spToPx(context, unitTextSize),
				Paint.Align.LEFT);

		int punchCountL = contentLeft + labelBound[0]
				+ AppHelper.dipToPx(context, dayGap);
		int punchCountR = punchCountL + punchCountBound[0];
		// With a 40 px label row and a 50 px count, the count starts 20 − 25 = 5 px above the
		// label top, so a taller count extends past the row.
		int punchCountTop = labelTop + (labelBound[1] / 2) - punchCountBound[1]/2;//对其中
		int punchCountBottom = punchCountTop + punchCountBound[1];
		drawText(canvas, new Rect(punchCountL, punchCountTop, punchCountR,
				punchCountBottom), String.valueOf(punchCount),
				AppHelper.spToPx(context, countTextSize), Paint.Align.CENTER);

		// The unit character's position comes from the count's measured width plus the second gap,
		// which keeps the row matched to the width computed above.
		int dayL = punchCountL + punchCountBound[0]
				+ AppHelper.dipToPx(context, dayGap);
		drawWhiteText(canvas, new Rect(dayL, labelTop, bitmapWidth, labelBottom),
				"天", AppHelper.spToPx(context, unitTextSize), Paint.Align.LEFT);

		drawWhiteText(canvas, new Rect(contentLeft, dateTimeTop, bitmapWidth,
				dateTimeBottom), dateTime, AppHelper.spToPx(context,
				dateTextSize), Paint.Align.LEFT);

		if (!mirrored) {
			invert(false);
		}
	}

	private String getSportTypeName(int sportType) {
		// The sport type is used directly as an array index, so it must fall within the bounds of
		// the sport_type_str array.
		return getResources().getStringArray(R.array.sport_type_str)[sportType];
	}

	@Override
	public Bitmap getBitmapWithOutRect() {
		return null;
	}

	@Override
	public boolean isReady() {
		return false;
	}

}
