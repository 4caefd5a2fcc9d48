package com.obrinor.gps.view.custome;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obrinor.gps.R;

/**
 * A TextView for titles drawn over photos: the text can get an outline (strokeWidth, strokeColor,
 * strokeJoinStyle, strokeMiter) and an outer shadow (outerShadowRadius, outerShadowDx,
 * outerShadowDy, outerShadowColor), so it stays readable on any picture.
 */
public class MagicTextView extends TextView {
	private float strokeWidth;
	private int strokeColor;
	private Paint.Join strokeJoin;
	private float strokeMiter;
	private boolean drawingStroke;

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MagicTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MagicTextView, defStyle, 0);
		strokeWidth = a.getDimension(R.styleable.MagicTextView_strokeWidth, 0);
		strokeColor = a.getColor(R.styleable.MagicTextView_strokeColor, Color.BLACK);
		strokeMiter = a.getDimension(R.styleable.MagicTextView_strokeMiter, 10);
		int join = a.getInt(R.styleable.MagicTextView_strokeJoinStyle, 0);
		strokeJoin = join == 1 ? Paint.Join.BEVEL : join == 2 ? Paint.Join.ROUND : Paint.Join.MITER;
		float shadowRadius = a.getDimension(R.styleable.MagicTextView_outerShadowRadius, 0);
		if (shadowRadius > 0) {
			setShadowLayer(shadowRadius,
					a.getDimension(R.styleable.MagicTextView_outerShadowDx, 0),
					a.getDimension(R.styleable.MagicTextView_outerShadowDy, 0),
					a.getColor(R.styleable.MagicTextView_outerShadowColor, Color.BLACK));
		}
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (strokeWidth > 0) {
			// The outline goes under the text: draw once stroked in strokeColor, then as usual.
			ColorStateList textColors = getTextColors();
			Paint paint = getPaint();
			Paint.Style style = paint.getStyle();
			drawingStroke = true;
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			paint.setStrokeJoin(strokeJoin);
			paint.setStrokeMiter(strokeMiter);
			setTextColor(strokeColor);
			super.onDraw(canvas);
			paint.setStyle(style);
			setTextColor(textColors);
			drawingStroke = false;
		}
		super.onDraw(canvas);
	}

	@Override
	public void invalidate() {
		// setTextColor inside onDraw would otherwise schedule another draw, over and over.
		if (!drawingStroke) {
			super.invalidate();
		}
	}
}
