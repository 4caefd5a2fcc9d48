/*
 * Renders a kilometre marker as a square bitmap: an outer disc in the outer colour, an inner disc
 * in the caller's colour, and bold white text. setLabel reads the radius from a dimension resource
 * and stores the text and colour. createBitmap then allocates the bitmap, derives the centre,
 * radii and text size from it, rebuilds the paints to measure the text, and draws through
 * drawLabel. Each setLabel call replaces the bitmap that getBitmap returns.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.obrinor.gps.R;

/** 公里标志图上 */
public class KmLabelDrawer
{
	private Context context = null;

	private Canvas canvas;
	private Bitmap bitmap;

	private Paint textPaint = null;
	private Paint circlePaint = null;
	private Rect bounds = null;
	
	/**
	 * These starting values are overwritten by createBitmap before anything is drawn.
	 */
	private float centerX = 50;
	private float centerY = 50;
	private float outerRadius = 30;
	private int outerColor = 0xFF000000;
	private float innerRadius = 45;
	private int innerColor = 0xFFFF00FF;
	
	private String text = "1";
	private int width = 0;
	private int height = 0;
	private int textWidth = 0;
	
	private float textSize = 18;
	
	private float textY = 0;
	private float textX = 0;
	
	private Paint.FontMetrics fontMetrics = null;
	
	private float aspectRatio;
	
	public KmLabelDrawer(Context context)
	{
		this.context = context;
		
		// A 1080x1920 portrait screen gives 16/9 × 0.5625 = 1.0, and a 1920x1080 screen gives
		// about 3.16.
		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		// 相对于 16:9 屏幕的比例
		aspectRatio = 1.7777778F * metrics.widthPixels / metrics.heightPixels;
	}

	public void setLabel(String text, int color)
	{
		outerRadius = context.getResources().getDimension(R.dimen.km_lable_radius);
		this.text = text;
		this.innerColor = color;

		createBitmap();
	}

	protected void createBitmap()
	{
		// The side is the radius times 1.7, truncated. A radius of 40 gives a 68 px square.
		bitmap = Bitmap.createBitmap((int) (outerRadius * 1.7), (int) (outerRadius * 1.7), Bitmap.Config.ARGB_8888);
		
		height = bitmap.getHeight();
		width = bitmap.getHeight();
		centerX = width / 2;
		centerY = height / 2;
		// The outer radius is reset to half the side (34), so the outer disc touches the edges.
		// The inner radius becomes 30.6 and the text size 34.
		outerRadius = centerX;
		innerRadius = centerX * 0.9f;
		textSize = width / 2;

		// initPaints runs after textSize is set, because it measures textWidth and the font
		// metrics at that size, and the text position below uses both.
		initPaints();
		
		// The text position is computed on every call, so each label is centred by its own
		// width.
		if (width > 0 && height > 0)
		{
			bounds = new Rect(0, height - width, width, height - width + height);
			
			// With side 68, text width 20 and ratio 1.0, x is 23.2. With ascent -32, the baseline
			// y is 34 + 16 - 2.4 = 47.6. Both values are multiplied by aspectRatio, so they are
			// the plain centred positions only at ratio 1.0.
			textX = ((width - textWidth) * 1f / 2 - 0.8f) * aspectRatio;
			textY = ((height - width) + height * 1f / 2 + Math.abs(fontMetrics.ascent) * 1f / 2 - 2.4f) * aspectRatio;
		}
		
		drawLabel();
	}

	private void initPaints()
	{
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(0xFF000000);
		circlePaint.setStyle(Paint.Style.FILL);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setSubpixelText(true);
		textPaint.setTextSize(textSize);
		textWidth = (int) textPaint.measureText(text);
		fontMetrics = textPaint.getFontMetrics();
	}

	public void drawLabel()
	{
		// The outer disc is drawn first and the inner disc over it, then the text on top.
		canvas = new Canvas(bitmap);

		circlePaint.setColor(outerColor);
		canvas.drawCircle(centerX, centerY, outerRadius, circlePaint);
		circlePaint.setColor(innerColor);
		canvas.drawCircle(centerX, centerY, innerRadius, circlePaint);
		
		canvas.drawText(text, textX, textY, textPaint);

		canvas.save();
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}
}
