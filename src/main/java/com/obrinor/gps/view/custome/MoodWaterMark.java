/*
 * Renders a mood watermark into a bitmap: the mood text framed by left and right quote images, and
 * under it a right-aligned line of optional title, distance and start date with the sport-type
 * icon to its left. The constructor fills the fields, then calls renderMoodBitmap, which sets
 * viewWidth and viewHeight and draws into the inherited bitmap, then initData, which places the
 * mark from that size. getBitmapWithOutRect later redraws the same layout into a new bitmap
 * without the background rectangle, reusing the size fixed at construction.
 */
package com.obrinor.gps.view.custome;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

import com.obrinor.common.utils.ImageLoader;
import com.obrinor.gps.R;
import com.obrinor.gps.support.AppHelper;
import com.obrinor.gps.support.TextLayout;
import com.obrinor.gps.model.RecordDetailModel;

public class MoodWaterMark extends WaterMarkView{
	private TextLayout textLayout;
    /**
     * Layout sizes in dp, converted with AppHelper.dipToPx at each use; the two text sizes are in
     * sp and go through spToPx.
     */
    private final float quoteGap = 6;
    private final float padding = 4;
    private final float borderWidth = 1;
    private final float topPadding = 4;
    private final float spacing = 1;
    private final float innerPadding = 4;
    private final float horizontalMargin = 40;
    private final float bottomMargin = 20;
    private final float mainTextSize = 15;
    private final float infoTextSize = 14;
    /**
     * Pixel size of the rendered mark, set only by renderMoodBitmap and read by initData and
     * getBitmapWithOutRect.
     */
    private int viewWidth, viewHeight;
    private String title = null;
    private String moodText;
    private boolean withBackground = false;
    
	public MoodWaterMark(Context context,int parentWidth, int parentHeight
			,RecordDetailModel model,String title ,String moodText,boolean showCamera,boolean withBackground) {
		super(context,parentWidth,parentHeight,model,showCamera);
		// A null title keeps the field null, so the description line then starts with the
		// distance.
		if(title!=null){
			this.title = title;
		}
		if(moodText!=null){
			this.moodText = moodText;
		}else{
			this.moodText = this.context.getResources().getString(R.string.default_mood_text);
		}
		this.withBackground = withBackground;
		// Order matters: initData reads getViewHeight(), which stays 0 until this call sets
		// viewHeight.
		renderMoodBitmap(this.title,this.moodText);
		initData();
	}

	@Override
	public void initViews() {
        setWaterMarkType(301989952);
		setPositionType(-1);
	}
	
	@Override
	public int getViewWidth() {
		return viewWidth;
	}

	@Override
	public int getViewHeight() {
		return viewHeight;
	}

	@Override
	public void initData() {
		int tempX = AppHelper.dipToPx(context, horizontalMargin);
		// Anchored to the parent's bottom, e.g. parent height 1280, view height 200 and 20dp at
		// density 2 (40px) give y = 1280 - 200 - 40 = 1040.
		int tempY = getParentHeight()-getViewHeight()-AppHelper.dipToPx(context, bottomMargin);
		setDefaultX(tempX);
		setDefaultY(tempY);
	}
	
	private void renderMoodBitmap(String title,String text){
		Bitmap tempLQuotesBmp = BitmapFactory.decodeResource(getResources(), R.drawable.left_quotes);
		Bitmap tempRQuotesBmp = BitmapFactory.decodeResource(getResources(), R.drawable.right_quotes);
		int quotesWidth = tempLQuotesBmp.getWidth();
		// The icon resource is looked up by name from the sport type, e.g. type 3 resolves the
		// drawable named type_icon3.
		int resId = ImageLoader.getDrawableId(context, "type_icon" + getSportType());
		
		Bitmap typeBitmap = BitmapFactory.decodeResource(getResources(),resId);
		int typeWidth = typeBitmap.getWidth();
		int typeHeight = typeBitmap.getHeight();
		
		// Parent width less 40dp on each side plus 4dp padding on each side; at density 2 a 720px
		// parent gives 720 - 160 + 16 = 576.
		viewWidth = getParentWidth()-AppHelper.dipToPx(context, horizontalMargin)*2+AppHelper.dipToPx(context, padding)*2;
		
		int textViewLeft = AppHelper.dipToPx(context, quoteGap)+quotesWidth+AppHelper.dipToPx(context, padding);
		// Text width is the view width less two quote widths, one quote gap and one padding, e.g.
		// 576 - 2*20 - 12 - 8 = 516 at density 2 with 20px quotes.
		int textViewWidth = viewWidth-quotesWidth*2-AppHelper.dipToPx(context, quoteGap)-AppHelper.dipToPx(context, padding);
		textLayout = new TextLayout(text, textViewLeft, AppHelper.dipToPx(context, topPadding), textViewWidth, 0, 0, Color.WHITE, 255, AppHelper.spToPx(context, mainTextSize));
		textLayout.prepare();
		int textViewHeight = textLayout.getTextHeight();
		
		// Height stacks inner padding, the wrapped text height from prepare(), the icon height and
		// bottom padding; the info row's height comes from the icon bitmap, not from the
		// description text.
		viewHeight = AppHelper.dipToPx(getContext(), innerPadding)+textViewHeight+typeHeight+AppHelper.dipToPx(context, padding);
		bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		if(withBackground){
			int rect_mood_top = AppHelper.dipToPx(context, borderWidth);
			// The background covers only the text block, inset by borderWidth, and ends one
			// padding below the text, above the icon row.
			int rect_mood_bottom = AppHelper.dipToPx(getContext(), borderWidth)+textViewHeight+AppHelper.dipToPx(context, padding);
			canvas.drawRect(AppHelper.dipToPx(context, borderWidth), rect_mood_top, viewWidth-AppHelper.dipToPx(context, borderWidth),
					rect_mood_bottom, linePaint);
		}
		
		canvas.drawBitmap(tempLQuotesBmp, AppHelper.dipToPx(context, padding), AppHelper.dipToPx(context, padding), bitmapPaint);
		tempLQuotesBmp.recycle();
		textLayout.draw(canvas);
		// The right quote follows the last wrapped line: x is that line's width plus two gaps and
		// one quote width, y is the last line's top plus padding, e.g. 3 lines of 40px with 8px
		// padding give y = 88.
		canvas.drawBitmap(tempRQuotesBmp,textLayout.getLastLineWidth()+AppHelper.dipToPx(getContext(), quoteGap)*2+quotesWidth,
				(textLayout.getLineCount()-1)*textLayout.getLineHeight()+AppHelper.dipToPx(context, padding), bitmapPaint);
		tempRQuotesBmp.recycle();
		
		int typeTop = AppHelper.dipToPx(getContext(), innerPadding)+textViewHeight+AppHelper.dipToPx(context, padding);
		int typeBottom = typeTop+typeHeight;
		StringBuilder descBuilder = new StringBuilder();
		if(title!=null&&title.trim().length()>0){
			descBuilder.append(title).append("，");
		}
		descBuilder.append(getDistanceString()+context.getResources().getString(R.string.water_mark_sport_distance)).append("，")
				.append(getStartTimeYYYYMMDDStr());
		String descText = descBuilder.toString();
		// The description is right-aligned in a box that ends one padding short of the right edge.
		drawWhiteText(canvas, new Rect(0,typeTop,viewWidth-AppHelper.dipToPx(context, padding),typeBottom),descText,AppHelper.spToPx(context, infoTextSize),Paint.Align.RIGHT);
		// bitmapPaint must carry the info text size before measureText, so the measured width
		// matches the drawn text and the icon lands one padding to its left.
		bitmapPaint.setTextSize(AppHelper.spToPx(context, infoTextSize));
		int descTextWidth = (int) bitmapPaint.measureText(descText);
		canvas.drawBitmap(typeBitmap, viewWidth-descTextWidth-AppHelper.dipToPx(context, padding)-typeWidth-AppHelper.dipToPx(context, padding), typeTop, bitmapPaint);
		typeBitmap.recycle();
		
		if(!mirrored){
			invert(false);
		}
	}

	@Override
	public Bitmap getBitmapWithOutRect() {
		// Makes a new bitmap on each call at the size fixed in the constructor, and the caller
		// owns it; it also replaces the textLayout field with a fresh layout of moodText.
		Bitmap bmp = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		Bitmap tempLQuotesBmp = BitmapFactory.decodeResource(getResources(), R.drawable.left_quotes);
		Bitmap tempRQuotesBmp = BitmapFactory.decodeResource(getResources(), R.drawable.right_quotes);
		int quotesWidth = tempLQuotesBmp.getWidth();
		int resId = ImageLoader.getDrawableId(context, "type_icon" + getSportType());
		
		Bitmap typeBitmap = BitmapFactory.decodeResource(getResources(),resId);
		int typeWidth = typeBitmap.getWidth();
		int typeHeight = typeBitmap.getHeight();
		
		int textViewLeft = AppHelper.dipToPx(context, quoteGap)+quotesWidth+AppHelper.dipToPx(context, padding);
		int textViewWidth = viewWidth-quotesWidth*2-AppHelper.dipToPx(context, quoteGap)-AppHelper.dipToPx(context, padding);
		textLayout = new TextLayout(moodText, textViewLeft, AppHelper.dipToPx(context, topPadding), textViewWidth, 0, 0, Color.WHITE, 255, AppHelper.spToPx(context, mainTextSize));
		textLayout.prepare();
		int textViewHeight = textLayout.getTextHeight();
		
		canvas.drawBitmap(tempLQuotesBmp, AppHelper.dipToPx(context, padding), AppHelper.dipToPx(context, padding), bitmapPaint);
		tempLQuotesBmp.recycle();
		textLayout.draw(canvas);
		canvas.drawBitmap(tempRQuotesBmp,textLayout.getLastLineWidth()+AppHelper.dipToPx(getContext(), quoteGap)*2+quotesWidth,
				(textLayout.getLineCount()-1)*textLayout.getLineHeight()+AppHelper.dipToPx(context, padding), bitmapPaint);
		tempRQuotesBmp.recycle();
		
		int typeTop = textViewHeight+AppHelper.dipToPx(getContext(), innerPadding)+AppHelper.dipToPx(context, padding);
		int typeBottom = typeTop+typeHeight;
		StringBuilder descBuilder = new StringBuilder();
		if(title!=null&&title.trim().length()>0){
			descBuilder.append(title).append("，");
		}
		descBuilder.append(getDistanceString()+context.getResources().getString(R.string.water_mark_sport_distance)).append("，")
				.append(getStartTimeYYYYMMDDStr());
		String descText = descBuilder.toString();
		drawWhiteText(canvas, new Rect(0,typeTop,viewWidth-AppHelper.dipToPx(context, padding),typeBottom),descText,AppHelper.spToPx(context, infoTextSize),Paint.Align.RIGHT);
		bitmapPaint.setTextSize(AppHelper.spToPx(context, infoTextSize));
		int descTextWidth = (int) bitmapPaint.measureText(descText);
		canvas.drawBitmap(typeBitmap, viewWidth-descTextWidth-AppHelper.dipToPx(context, padding)-typeWidth-AppHelper.dipToPx(context, padding), typeTop, bitmapPaint);
		typeBitmap.recycle();
		
		Bitmap resultBmp;
		if(!mirrored){
			// 反色处理
	        bitmapPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));  
	        resultBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas newCanvas  = new Canvas(resultBmp);	
	        newCanvas.drawBitmap(bmp, 0, 0,bitmapPaint);
	        bmp.recycle();
	        // bitmapPaint is shared, so the filter is cleared or later draws with it would be
	        // filtered too; the unfiltered intermediate is already recycled.
	        bitmapPaint.setColorFilter(null);  
		}else{
			resultBmp = bmp;
		}
		
		return resultBmp;
	}
	
	public String getCurrentMoodText(){
		return moodText;
	}
	
	@Override
	public boolean isReady(){
		// Reports the withBackground flag given to the constructor.
		return withBackground;
	}
}
