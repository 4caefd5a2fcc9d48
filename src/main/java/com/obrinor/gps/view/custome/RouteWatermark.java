/*
 * Produces a route badge: a thumbnail of the recorded path scaled into a square box, with the
 * distance and start date to its right. The constructor stores the points and date, then
 * formatValues normalises the points, draws and flips the path, composes the badge, and finally
 * initData pins it near the parent's bottom-left. formatValues changes the caller's PathPoint
 * objects in place when it rescales them, and it must run before initData, which reads the height
 * it sets.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.obrinor.common.utils.TextUtil;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.model.RecordDetailModel;

import java.util.List;

public class RouteWatermark extends WaterMarkView{
	private int bitmapWidth; 
	private int bitmapHeight;
	
	private final int marginLeft = 19;
	private final int marginBottom = 17;
	private final int routeBoxSize = 60;
	private final int gapSmall = 3;
	private final int gapMedium = 8;

	private final int textSize = 30; 
	private final int dateSize = 14;
	/**
	 * A null or empty list skips the thumbnail entirely and leaves the route box blank.
	 */
	private List<PathPoint> points=null;
	private String startDate=null;
	public RouteWatermark(Context context, int width, int height,
			RecordDetailModel record,List<PathPoint> points, String startDate,boolean bShowBackground) {
		super(context, width, height, record,bShowBackground);
		this.points=points;
		this.startDate=startDate;
		formatValues();
		initData();
	}

	@Override
	public void initViews() {
		setWaterMarkType(301989904);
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
	public Bitmap getBitmapWithOutRect() {
		return null;
	}

	@Override
	public boolean isReady() {
		return false;
	}
	@Override
	public void initData() {
		int distanceLeft = AppHelper.dipToPx(context, marginLeft);// end: at left
		int distanceTop = getParentHeight()
				- AppHelper.dipToPx(context, marginBottom) - getViewHeight(); // end: leave 17

		setDefaultX(distanceLeft);
		setDefaultY(distanceTop);		
	}
 
	private final double  maxScale=500;
	private final double  minScale=250;
	/**
	 * Holds the largest coordinate seen, and after normalizing it becomes the side length of the
	 * square the path is drawn in.
	 */
	private int maxExtent=0;
	/**
	 * The default width of 10 is kept for routes whose extent lies from 250 to 500 inclusive.
	 */
	private int strokeWidth=10;
	
	// scales points down to at most maxScale and picks a stroke width for the route size
	private void normalizePoints(){
		if (points==null) {
			return;
		}
		for (PathPoint point:points) {
			 // The extent is the single largest X or Y value, so the square always starts at the
			 // origin regardless of where the points lie.
			 maxExtent=(int) Math.max(maxExtent,Math.max(point.pointX,point.pointY));
		}
		
		if (maxExtent>maxScale) {
			for (PathPoint point:points) {
				 // Both axes use the same factor, which keeps the aspect ratio. For example, an
				 // extent of 1000 halves every point, so (800, 1000) becomes (400, 500).
				 point.pointX=(float) (point.pointX*maxScale/maxExtent);
				 point.pointY=(float) (point.pointY*maxScale/maxExtent);
			}
			 strokeWidth=20;
			 // After scaling, the largest coordinate is exactly maxScale, so the drawing square
			 // becomes 500.
			 maxExtent=500;		
		}else if (maxExtent<minScale){
			strokeWidth=5;
		}
	}
	
	private void formatValues() {
		int routeboxSize=AppHelper.dipToPx(context, routeBoxSize);

		normalizePoints();
		
		Bitmap routeBitmap = null;
		if (points!=null&&points.size()>0) {
			Path pathRoute = new Path();
			pathRoute.moveTo(points.get(0).pointX, points.get(0).pointY);
			for (int i=1;i<points.size();i++) {
				PathPoint pathPoint=points.get(i);
				pathRoute.lineTo(pathPoint.pointX, pathPoint.pointY);
			}		
			// Math.max(..., 1) keeps the bitmap at least 1×1 when every coordinate is 0 or below,
			// because createBitmap rejects a zero size.
			Bitmap tempBitmap = Bitmap.createBitmap(Math.max(maxExtent, 1),
					Math.max(maxExtent, 1), Bitmap.Config.ARGB_4444);
			Canvas routeCanvas = new Canvas(tempBitmap);

			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			routeCanvas.drawPath(pathRoute, paint);

			// flip vertically
			Matrix mat = new Matrix();
			// A scale of −1 on Y mirrors the path vertically, so larger Y values appear higher in
			// the thumbnail.
			mat.setValues(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f,0.0f, 0.0f, 1.0f });
			Bitmap flipedTempMap = Bitmap.createBitmap(tempBitmap, 0, 0,
					tempBitmap.getWidth(), tempBitmap.getHeight(), mat, true);
			tempBitmap.recycle();

			routeBitmap = Bitmap.createScaledBitmap(flipedTempMap,	routeboxSize, routeboxSize, true);// 压缩成展示的		
			// createScaledBitmap may return its input unchanged when the size already matches.
			// Recycling it in that case would destroy the bitmap that is still to be drawn.
			if (routeBitmap!=flipedTempMap) {
				flipedTempMap.recycle();
			}
		}
		
		textPaint.setTextSize(AppHelper.spToPx(context, textSize));
		String	distance = getDistanceString() + "KM";
		int[] distanceBound = TextUtil.measureText(distance, textPaint);
		
		bitmapPaint.setTextSize(AppHelper.spToPx(context, dateSize));
		String startDateString=null;
		// A blank or null start date falls back to the record's own start time, formatted as a
		// date.
		if (startDate!=null&&startDate.trim().length()>0) {
			startDateString=startDate;
		}else {
			startDateString =getStartTimeYYYYMMDDStr();
		}
		int[] startDateBound = TextUtil.measureText(startDateString, bitmapPaint);
		int contentW = Math.max(distanceBound[0], startDateBound[0]);
		// The text block is the distance line, a medium gap, and the date line.
		int contentH=distanceBound[1] + startDateBound[1] + AppHelper.dipToPx(context, gapMedium);
		
		int left=routeboxSize + AppHelper.dipToPx(context, gapSmall);
		bitmapWidth = contentW + left;
		// The badge height is the route box size, so the thumbnail fills it from top to bottom and
		// the text is centred beside it.
		bitmapHeight = routeboxSize;
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		
	    if (routeBitmap!=null) {
	    	canvas.drawBitmap(routeBitmap, 0, 0, bitmapPaint);  
			routeBitmap.recycle();
		}
	    // For example, a 120 px box and a 76 px text block put the distance line at 22 px from the
	    // top.
	    int contentTop=(bitmapHeight - contentH)/2;
	    
	    int distanceTop=contentTop;
		int distanceBottom=distanceTop+distanceBound[1];
		int distanceRight=bitmapWidth;	
		drawText(canvas, new Rect(left, distanceTop, distanceRight, distanceBottom), distance, AppHelper.spToPx(context, textSize), Paint.Align.LEFT);
		
		int startDateTop=distanceBottom+AppHelper.dipToPx(context, gapMedium);
		int startDateBottom=startDateTop+startDateBound[1];
		int startDateRight=bitmapWidth;
		drawWhiteText(canvas, new Rect(left, startDateTop, startDateRight, startDateBottom), startDateString, AppHelper.spToPx(context, dateSize), Paint.Align.LEFT);

		if (!mirrored) {
			this.invert(false);
		}
	}
	
	
	/**
	 * A mutable coordinate pair. normalizePoints writes the scaled values back into these fields.
	 */
	public static class PathPoint {
		public float pointX=0.0f;
		public float pointY=0.0f;
		
		public PathPoint() {
		}
		
	}

}
