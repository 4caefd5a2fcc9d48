/*
 * Abstract base for a sports-record watermark view that holds one bitmap and paints it at the
 * view's origin in onDraw. Every constructor first copies its inputs and builds the text, line and
 * bitmap paints and the inverting color matrix. It then calls the subclass hooks initViews and
 * initData, so subclasses can rely on those paints and, in the two model-based constructors, on
 * the strings preformatted by formatValues. Subclasses supply the bitmap and the view size.
 * layoutPosition turns positionType and the parent size into defaultX and defaultY, and invert
 * rewrites the bitmap with its colors flipped.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

import com.obrinor.common.utils.TimeFormatUtils;
import com.obrinor.gps.R;
import com.obrinor.gps.model.RecordDetailModel;
import com.obrinor.gps.support.AppHelper;

public abstract class WaterMarkView extends View {

	/**
	 * Set by the constructor and flipped by invert only when notify is true; no other code in this
	 * class reads it.
	 */
	protected boolean mirrored;
	public Paint linePaint;
	
	/** 当前控件类型*/
	private int waterMarkType;
	/**控件显示的相对位置。*/
	private int positionType;
	/**
	 * Size of the area the view is placed in; layoutPosition subtracts getViewWidth or
	 * getViewHeight and the padding from these.
	 */
	private int parentWidth;
	private int parentHeight;
	/**控件的默认X、Y坐标*/
	private int defaultX = 0;
	/**
	 * Together with defaultX, the proposed top-left offset: 0,0 until a setter or layoutPosition
	 * changes it.
	 */
	private int defaultY = 0;
	/** 控件四边的间距*/
	private final int padding = 20;
	
	/**跑步时长*/
	private long sportTime;
	/**开始时间*/
	private long startTime;
	/**卡路里*/
	private int calories;
	/**距离*/
	private float distance;
	/**运动类型*/
	private int sportType;
	/**平均配速*/
	private float aSpeed;
	/**昵称*/
	private String nickname;
	
	/**月跑量*/
	private float monthDistance;
	
	/**跑步时间*/
	private String sportTimeString;
	/**每公里平均用时 */
	private float paceSpeed;
	/**平均时速*/
	private String speedString;
	/**时速单位*/
	private String speedUnit;
	/**跑步的开始时间*/
	private String startTimeYYYYMMDDHHMMStr;
	/**跑步的开始日期*/
	private String startTimeYYYYMMDDStr;
	/**跑步的距离*/
	private String distanceString;
	/**跑量*/
	private String monthDistanceString;
	
	public Context context;
	
	
	/** 控件的放大倍数 小 */
	private final float scaleSmall = 1;
	/** 控件的放大倍数 中 */
	private final float scaleMedium = 3;
	/** 控件的放大倍数 大 */
	private final float scaleLarge = 6;
	
	/**
	 * Center-aligned white paint with the bundled Impact font. drawText overwrites its size and
	 * alignment on every call, so each caller must pass both.
	 */
	public TextPaint textPaint;
	/**
	 * Shared by onDraw, which blits the bitmap, and drawWhiteText, which leaves its text size,
	 * color and alignment changed. invert sets a color filter on it and clears it again
	 * afterwards.
	 */
	public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Owned by this view: invert and onDetachedFromWindow recycle it, so no other reference to an
	 * old instance may still be drawn.
	 */
	public Bitmap bitmap = null;
	/**
	 * Filled by initColorMatrix in the constructors and applied only inside invert.
	 */
	public ColorMatrix colorMatrix = new ColorMatrix();
	
	/**
	 * These two hooks run from every constructor after the paints exist, but before the subclass's
	 * own field initializers have run, so implementations must not rely on those initial values.
	 */
	public abstract void initViews();
	public abstract void initData();
	public abstract boolean isReady();
	public abstract Bitmap getBitmapWithOutRect();
	/**
	 * layoutPosition uses the width and height returned here to centre or right-align the view, so
	 * they must match what the subclass draws.
	 */
	public abstract int getViewWidth();
	public abstract int getViewHeight();
	
	
	/**背景*/
	private boolean showBackground;
	private int bgColor;
	
	
	
	/**
	 * Copies the record values before formatValues, which reads them and the context. A sportType
	 * of -1 is stored as 0, so it takes the pace branch of formatValues.
	 */
	public WaterMarkView(Context context,int parentWidth,int parentHeight,RecordDetailModel model,boolean mirrored) {
	    super(context);
	    this.context = context;
	    
	    positionType = -1;
	    sportTime = model.getSportTime();
	    startTime = model.getStartTime();
	    calories = model.getCalories();
	    distance = model.getDistance();
	    monthDistance = model.getMonthDistance();
	    sportType = model.getSportType();
	    if(sportType == -1) {
	    	sportType = 0;
	    }
	    formatValues();
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		this.mirrored = mirrored;
		initPaints();
		initColorMatrix();
		initViews();
		initData();
    }
	
	/**
	 * Same steps as the first model constructor, but the background flag and color are stored
	 * before the hooks run, so initViews and initData can already read isBackgroundShown and
	 * getBgColor.
	 */
	public WaterMarkView(Context context,int parentWidth,int parentHeight,RecordDetailModel model,boolean showBackground, int bgColor,boolean mirrored) {
	    super(context);
	    this.context = context;
	    
	    positionType = -1;
	    sportTime = model.getSportTime();
	    startTime = model.getStartTime();
	    calories = model.getCalories();
	    distance = model.getDistance();
	    monthDistance = model.getMonthDistance();
	    sportType = model.getSportType();
	    if(sportType == -1) {
	    	sportType = 0;
	    }
	    formatValues();
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		this.mirrored = mirrored;
		
		this.showBackground = showBackground;
		this.bgColor = bgColor;
		
		initPaints();
		initColorMatrix();
		initViews();
		initData();
    }
	
	/**
	 * Skips formatValues, so all record values stay zero and all formatted strings stay null; only
	 * nickname carries data.
	 */
	public WaterMarkView(Context context,int parentWidth,int parentHeight,String nickname,boolean mirrored) {
	    super(context);
	    this.context = context;
	    
	    positionType = -1;
	    
	    this.nickname = nickname;
	    
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		this.mirrored = mirrored;
		initPaints();
		initColorMatrix();
		initViews();
		initData();
    }
	
	/**
	 * Carries neither record nor nickname, so every data getter returns its default value.
	 */
	public WaterMarkView(Context context,int parentWidth,int parentHeight,boolean mirrored) {
	    super(context);
	    this.context = context;
	    
	    positionType = -1;
	    
		this.parentWidth = parentWidth;
		this.parentHeight = parentHeight;
		this.mirrored = mirrored;
		initPaints();
		initColorMatrix();
		initViews();
		initData();
    }
	
	
	/**
	 * Draws the current bitmap through the colorMatrix filter into a new ARGB_8888 bitmap of the
	 * same size, then swaps it in. The bitmap must be non-null. Two calls restore the original
	 * colors, because 255 - (255 - x) = x.
	 */
	public void invert(boolean notify){
		bitmapPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		Bitmap invertedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888); 
		Canvas canvas = new Canvas(invertedBitmap); // 画布 
		canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		// The old bitmap is recycled right after being copied; drawing any other reference to it
		// afterwards is not allowed.
		bitmap.recycle();
		bitmap = null;
		bitmap = invertedBitmap;
		// Cleared because onDraw uses the same paint; otherwise the already inverted bitmap would
		// be inverted again on screen.
		bitmapPaint.setColorFilter(null);
		if(notify){
			mirrored = !mirrored;
			invalidate();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Frees the bitmap and drops the paint. onDraw checks both for null, so a detached view
		// draws nothing.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}

		if (bitmapPaint != null) {
			bitmapPaint = null;
		}
	}
	
	
	/**
	 * Each color channel becomes 255 minus itself while alpha passes through unchanged: a pixel of
	 * red 200, green 10, blue 0 and alpha 128 becomes 55, 245, 255 with alpha 128.
	 */
	public void initColorMatrix() {
		//颜色反转矩阵：RGB取反，透明度不变
		colorMatrix.set(new float[] { -1, 0, 0, 0, 255,   
	              0, -1, 0, 0, 255,   
	              0, 0, -1, 0, 255,   
	              0, 0, 0, 1, 0 });  
	}
	
	private void initPaints() {
        bitmapPaint.setDither(true);
        textPaint = new TextPaint();
        textPaint.setTextAlign(Align.CENTER);
        textPaint.setAntiAlias(true); 
        textPaint.setDither(true);
        textPaint.setColor(Color.WHITE);
        // Reads the font from assets/fonts/impact.ttf once per constructed view.
        Typeface mTypeFace = Typeface.createFromAsset(context.getAssets() , "fonts/impact.ttf");  
        textPaint.setTypeface(mTypeFace);
        
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        // Given in dip and converted to pixels, so the stroke scales with screen density.
        linePaint.setStrokeWidth(AppHelper.dipToPx(context, 1));
        linePaint.setColor(context.getResources().getColor(R.color.yellow_dot_line_color));
        
        float[] p = {
    			AppHelper.dipToPx(context,6),AppHelper.dipToPx(context,3) 
    		};
    	// Draws dashes 6dp long with 3dp gaps, starting 1 pixel into the pattern.
    	PathEffect pe = new DashPathEffect(p , 1); 
    	
        linePaint.setAntiAlias(true); //抗锯齿 
        linePaint.setPathEffect(pe); 
    }
	
	
	public void setPositionType(int positionType) {
		this.positionType = positionType;
	}
	
	public int getPositionType() {
		return positionType;
	}

	public void setWaterMarkType(int waterMarkType) {
		this.waterMarkType = waterMarkType;
	}
	
	public int getWaterMarkType() {
		return waterMarkType;
	}

	public void setDefaultX(int defaultX) {
		this.defaultX = defaultX;
	}
	
	public int getDefaultX() {
		return defaultX;
	}

	public void setDefaultY(int defaultY) {
		this.defaultY = defaultY;
	}
	
	public int getDefaultY() {
		return defaultY;
	}
	
	public int getParentWidth() {
		return parentWidth;
	}

	public void setParentWidth(int parentWidth) {
		this.parentWidth = parentWidth;
	}

	public int getParentHeight() {
		return parentHeight;
	}

	public void setParentHeight(int parentHeight) {
		this.parentHeight = parentHeight;
	}
	
	/**
	 * 画文字
	 * @param canvas
	 * @param rect
	 * @param text
	 * @param textSize
	 * @param align
	 */
	public void drawText(Canvas canvas,Rect rect,String text ,int textSize,Align align) {
        textPaint.setTextSize(textSize);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
       // Centres the text's font box vertically in rect. With top 0, bottom 100, and font metrics
       // top -30 and bottom 8: (100 - 8 - 30) / 2 + 30 = 61. The box then spans 31 to 69, leaving
       // 31 pixels of space above and below.
       int baseline = rect.top + ((rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top)/2 - fontMetrics.top);
       // The x coordinate passed below matches this alignment: centerX for CENTER, left edge for
       // LEFT, right edge for RIGHT.
       textPaint.setTextAlign(align);
       if (align == Align.CENTER) {
    	   canvas.drawText(text, rect.centerX(), baseline, textPaint);
   	   } else if (align == Align.LEFT) {
   		   canvas.drawText(text, rect.left, baseline, textPaint);
   	   } else if (align == Align.RIGHT) {
   		   canvas.drawText(text, rect.right, baseline, textPaint);
   	   }

	}
	
	/**
	 * 画文字时，再次初始化文字颜色为白色
	 * @param canvas
	 * @param rect
	 * @param text
	 * @param textSize
	 * @param align
	 */
	public void drawWhiteText(Canvas canvas,Rect rect,String text ,int textSize,Align align) {
		// Same baseline math as drawText, but on bitmapPaint, so it uses the default typeface
		// instead of Impact and forces white on each call.
		bitmapPaint.setTextSize(textSize);
		bitmapPaint.setColor(Color.WHITE);
		Paint.FontMetricsInt fontMetrics = bitmapPaint.getFontMetricsInt();
        int baseline = rect.top + ((rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top)/2 - fontMetrics.top);
        bitmapPaint.setTextAlign(align);
        if (align == Align.CENTER) {
	   	   canvas.drawText(text, rect.centerX(), baseline, bitmapPaint);
	    } else if (align == Align.LEFT) {
		   canvas.drawText(text, rect.left, baseline, bitmapPaint);
	    } else if (align == Align.RIGHT) {
		   canvas.drawText(text, rect.right, baseline, bitmapPaint);
	    }
	}
	
	public long getSportTime() {
		return sportTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public int getCalorie() {
		return calories;
	}
	public float getDistance() {
		return distance;
	}
	public int getSportType() {
		return sportType;
	}
	public float getASpeed() {
		return aSpeed;
	}
	public float getPaceSpeed() {
		return paceSpeed;
	}
	public String getSportTimeString() {
		return sportTimeString;
	}
	public String getSpeedString() {
		return speedString;
	}
	public String getSpeedUnit() {
		return speedUnit;
	}
	public String getStartTimeYYYYMMDDHHMMStr() {
		return startTimeYYYYMMDDHHMMStr;
	}
	public String getStartTimeYYYYMMDDStr() {
		return startTimeYYYYMMDDStr;
	}
	public String getDistanceString() {
		return distanceString;
	}
	public String getNickname() {
		return nickname;
	}
	public String getMonthDistanceString() {
		return monthDistanceString;
	}

	
	/**
	 * 格式化各项值
	 */
	private void formatValues() {
		// Called only from the two model constructors, after the record fields and context are set
		// and before any subclass hook runs.
		sportTimeString = TimeFormatUtils.formatHms(sportTime);
		// startTime is multiplied by 1000 before being handed to both date formatters.
		startTimeYYYYMMDDHHMMStr = TimeFormatUtils.formatDateTime(startTime*1000L);
		startTimeYYYYMMDDStr = TimeFormatUtils.formatDate(startTime*1000L);
		// Both distances are divided by 1000 and formatted to two decimals.
		distanceString = TimeFormatUtils.formatFloat(distance/1000, 2);
		monthDistanceString = TimeFormatUtils.formatFloat(monthDistance/1000, 2);
		
		if(sportType == 0) {
			// Pace is 1000 divided by distance per unit of sportTime. For distance 5000 and
			// sportTime 1500 that gives 1000 / 3.333 = 300, which formatPace then renders. A
			// distance of 0 or below yields 0 instead.
			speedString = TimeFormatUtils.formatPace(distance > 0 ? (long)(1000/(distance/sportTime)) : 0);
			speedUnit = context.getResources().getString(R.string.water_mark_pace_speed);
		} else {
			// For any other sport type it shows distance / sportTime × 3.6 with two decimals: 5000
			// and 1500 give "12.00".
			speedString = String.format("%.2f", (distance/sportTime)*3.6);
			speedUnit = context.getResources().getString(R.string.water_mark_average_speed);
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null && bitmapPaint != null) {
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		}
	}
	
	/**
	 * Does nothing while positionType is -1; values outside 0 to 8 also leave the offsets
	 * unchanged. Example: parent width 1080, view width 300, padding of 60 px gives leftX 60,
	 * centerX 390 and rightX 720.
	 */
	public void layoutPosition() {
		if (positionType != -1) {
			int leftX = AppHelper.dipToPx(context,padding);
			int centerX = (parentWidth - getViewWidth())/2;
			int rightX = parentWidth - getViewWidth() - AppHelper.dipToPx(context,padding);
			
			int topY = AppHelper.dipToPx(context, padding);
			int centerY = (parentHeight - getViewHeight())/2;
			int bottomY = parentHeight - getViewHeight() - AppHelper.dipToPx(context,padding);
			
			// positionType / 3 picks the row (top, middle, bottom) and positionType % 3 the column
			// (left, centre, right); for example 5 means the right edge, vertically centred.
			switch (positionType) {
			case 0:
				defaultX = leftX;
				defaultY = topY;
				break;
			case 1:
				defaultX = centerX;
				defaultY = topY;
				break;
			case 2:
				defaultX = rightX;
				defaultY = topY;
				break;
			case 3:
				defaultX = leftX;
				defaultY = centerY;
				break;
			case 4:
				defaultX = centerX;
				defaultY = centerY;
				break;
			case 5:
				defaultX = rightX;
				defaultY = centerY;
				break;
			case 6:
				defaultX = leftX;
				defaultY = bottomY;
				break;
			case 7:
				defaultX = centerX;
				defaultY = bottomY;
				break;
			case 8:
				defaultX = rightX;
				defaultY = bottomY;
				break;
			}
			
			
			
		}
	}
	
	
	public boolean isBackgroundShown() {
		return showBackground;
	}

	public int getBgColor() {
		return bgColor;
	}
	
}
