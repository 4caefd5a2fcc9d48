/*
 * An overlay that lets the user pan and pinch-zoom an image shown in a separate source ImageView,
 * then cut out the part under a crop window. Touches build imageMatrix and push it to the source
 * view. When a gesture ends, a zoom that makes the image smaller than the crop area is reverted,
 * and a correction offset is posted as a ClipAdjustRunnable. The crop window is held in two mask
 * rectangles recomputed on every draw. setCropConfig must come first, because touches are ignored
 * without a source view. setOriginImage relies on viewWidth, which is set on the first draw.
 */
package com.obrinor.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obrinor.common.R;

/**
 * Crops a source image with a circle, rectangle or unchanged mask.
 * Usage:
 * Java:
 clipView.setCropConfig(mShapeSelected, photoView, cropView);
 * */
public class ClipView extends ImageView{
    public enum ClipShape{RECTANGLE, CIRCLE, MAINTAINED}

    private Paint paint;
    private ClipShape shape;

    private ImageView cropView;
    ImageView sourceImageView;

    private int imageWidth, imageHeight;

    /**
     * Stays 0 until setRectRatio is called; with 0 the rectangular crop band has zero height.
     */
    private float cropRatio;//rectangle shape ratio = height/width
    /**
     * Captured in onDraw once the view is at least 10 px in both directions.
     */
    int viewWidth,viewHeight;

    /**
     * The crop window lies between upperMaskRect.bottom and lowerMaskRect.top vertically, and
     * between upperMaskRect.left and right horizontally.
     */
    private RectF upperMaskRect = new RectF();
    private RectF lowerMaskRect = new RectF();

    /**
     * imageMatrix is the live transform; savedMatrix is its snapshot at gesture start and the
     * fallback for revertIfInvalid.
     */
    Matrix imageMatrix;
    private Matrix savedMatrix;
    private PointF lastPoint, midPoint;
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger zoom.
     */
    int touchMode = 0;
    /**
     * Finger spacing when the second pointer went down; zoom scales relative to it.
     */
    float pinchDistance = 1;
    float minZoom = 0.2f;


    public ClipView(Context context) {
        super(context);
        init(context);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    /**
     * Euclidean distance between pointers 0 and 1; fingers at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
    /**
     * Matrix values 0 and 4 are the x and y scales. Example: a 400 px wide image at scale 1.2 is
     * 480 px, which is under a 500 px view width, so the snapshot is restored.
     */
    private void revertIfInvalid() {
        float[] value = new float[9];
        imageMatrix.getValues(value);
        if (value[0]* imageWidth < viewWidth
                || value[4]*imageHeight < viewWidth* cropRatio) {
            imageMatrix.set(savedMatrix);
        }
    }
    private void scheduleScroll(float x, float y) {
        // The correction runs after 20 ms instead of being applied directly.
        postDelayed(new ClipAdjustRunnable(this, x, y), 20);
    }
    private void init(Context context) {
        shape = ClipShape.CIRCLE;
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        lastPoint = new PointF();
        midPoint = new PointF();
    }
    private void setMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    /**
     * Works only when dragging is false. On each axis an image larger than the window is moved so
     * it leaves no gap at either edge, a smaller one is pulled inside, and an equal one is aligned
     * to the start. Example: window 0 to 500, image scaled to 600 px with left edge at 30 gives dx
     * = -30.
     */
    private void checkBounds(boolean dragging) {
        float dx = 0, dy = 0;
        float[] value = new float[9];
        imageMatrix.getValues(value);
        if (!dragging) {
            float sw = imageWidth* value[0];
            if(sw>upperMaskRect.width()){
                if(value[2]> upperMaskRect.left)
                    dx = upperMaskRect.left - value[2];
                else if((value[2]+sw)<upperMaskRect.right)
                    dx = upperMaskRect.right - value[2]-sw;
            }else if(sw<upperMaskRect.width()){
                if(value[2]< upperMaskRect.left){
                    dx = upperMaskRect.left - value[2];
                }else if((value[2]+sw)> upperMaskRect.right)
                    dx = upperMaskRect.right-sw - value[2];
            }else
                dx = upperMaskRect.left- value[2];
            
            // The vertical pass uses the band between the two masks in the same way, with value 5
            // as the y translation.
            float sh = imageHeight* value[4];
            if(sh>lowerMaskRect.top- upperMaskRect.bottom){
                if(value[5]> upperMaskRect.bottom)
                    dy = upperMaskRect.bottom - value[5];
                else if((value[5]+sh)<lowerMaskRect.top)
                    dy = lowerMaskRect.top - value[5]-sh;
            }else if(sh<lowerMaskRect.top- upperMaskRect.bottom){
                if(value[5]< upperMaskRect.bottom){
                    dy = upperMaskRect.bottom - value[5];
                }else if((value[5]+sh)> lowerMaskRect.top)
                    dy = lowerMaskRect.top-sh - value[5];
            }else
                dy = upperMaskRect.bottom- value[5];
            
            if (dx != 0 || dy != 0) {
                scheduleScroll(dx, dy);
            }
        }
    }

    /**
     * Config ClipView
     * @param shape CIRCLE, RECTANGLE or MAINTAINED
     * @param sourceImageView source images view
     * @param cropView only for circle shape
     */
    public void setCropConfig(ClipShape shape, ImageView sourceImageView, ImageView cropView){
        this.sourceImageView = sourceImageView;
        this.shape = shape;
        // A circle uses a background drawable as its mask and cropView for its bounds; other
        // shapes invalidate so onDraw redraws the rectangle mask.
        if(this.shape==ClipShape.CIRCLE){
            this.cropView = cropView;
            setBackgroundResource(R.drawable.photo_crop_mask);
        }else
            invalidate();
    }

    /**
     *
     * @return the cropped bitmap
     */
    public Bitmap getBitmap(){
        Bitmap drawingCache = sourceImageView.getDrawingCache();
        Bitmap bitmap = null;
        try {
            // The circle crop takes cropView's left, top, width and height directly as coordinates
            // in the source view's drawing cache.
            if(shape==ClipShape.CIRCLE)
                bitmap = Bitmap.createBitmap(drawingCache, cropView.getLeft(),
                        cropView.getTop(), cropView.getWidth(), cropView.getHeight());
            else
                if(shape== ClipShape.RECTANGLE)
                bitmap = Bitmap.createBitmap(drawingCache, (int)upperMaskRect.left, (int)upperMaskRect.bottom, viewWidth,
                        (int)(lowerMaskRect.top-upperMaskRect.bottom));
            else if(shape==ClipShape.MAINTAINED)
                    bitmap=drawingCache;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // the returned bitmap may be the drawing cache itself
            if(null != drawingCache && drawingCache != bitmap){
                sourceImageView.destroyDrawingCache();
            }
        }
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sizes under 10 px are treated as not laid out yet and read again on each draw until they
        // are valid.
        if(viewWidth<10||viewHeight<10){
            viewWidth = this.getWidth();viewHeight = this.getHeight();
        }
        // Example: a 500x900 view with cropRatio 0.75 gives a 375 px band, upper mask bottom at
        // 262.5 and lower mask top at 637.5. The masks are dimmed and the band is outlined in
        // white.
        if(shape.ordinal()== ClipShape.RECTANGLE.ordinal()) {
            if(paint==null)
                paint = new Paint();
            upperMaskRect.left = 0;
            upperMaskRect.top = 0;
            upperMaskRect.right = viewWidth;
            upperMaskRect.bottom = (viewHeight-viewWidth* cropRatio)/2;
            lowerMaskRect.left = 0;
            lowerMaskRect.top = upperMaskRect.bottom+viewWidth* cropRatio;
            lowerMaskRect.right = viewWidth;
            lowerMaskRect.bottom = viewHeight;
            paint.setColor(0x66000000);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(upperMaskRect, paint);
            canvas.drawRect(lowerMaskRect, paint);
            paint.setColor(0xffffffff);
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.STROKE);
            // mask line
            canvas.drawLine(0, upperMaskRect.bottom, viewWidth, upperMaskRect.bottom,
                    paint);// top
            canvas.drawLine(1, upperMaskRect.bottom, 1, lowerMaskRect.top+1, paint);// left
            canvas.drawLine(viewWidth-1, upperMaskRect.bottom, viewWidth-1, lowerMaskRect.top, paint);// right
            canvas.drawLine(0, lowerMaskRect.top, viewWidth, lowerMaskRect.top,
                    paint);// bottom
        }else{
            // For other shapes nothing is drawn, but the bounds are still set for checkBounds. A
            // 500x900 view gives a window from 50 to 450 horizontally and from 250 to 650
            // vertically, a 400 px square.
            upperMaskRect.left = viewWidth/10;
            upperMaskRect.top = 0;
            upperMaskRect.right = viewWidth-upperMaskRect.left;
            upperMaskRect.bottom = (viewHeight-viewWidth*4/5)/2;
            lowerMaskRect.left = 0;
            lowerMaskRect.top = viewHeight-upperMaskRect.bottom;
            lowerMaskRect.right = viewWidth;
            lowerMaskRect.bottom = viewHeight;
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Replaces sizes below 10 px with the current width and height before passing them on.
        if(w<10||h<10){
            w = this.getWidth();h = this.getHeight();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(sourceImageView==null)
            return super.onTouchEvent(event);
        // setImageMatrix only takes effect with the MATRIX scale type, so it is forced here on
        // first touch.
        if(!sourceImageView.getScaleType().equals(ImageView.ScaleType.MATRIX))
            sourceImageView.setScaleType(ScaleType.MATRIX);
        // Masking drops the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
        switch(event.getAction()&MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                lastPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if(touchMode==1){
                    // Each move rebuilds from the snapshot plus total movement since the down
                    // event, so offsets do not accumulate per event.
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX()-lastPoint.x, event.getY()-lastPoint.y);
                    checkBounds(true);
                }else if(touchMode==2){
                    float distance = spacing(event);
                    // Spacing of 10 px or less is ignored. Otherwise the scale is relative to the
                    // start spacing: going from 100 to 150 px scales by 1.5 around the start
                    // midpoint.
                    if (distance > 10f) {
                        imageMatrix.set(savedMatrix);
                        float scale = distance / pinchDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting ends the gesture, so lifting one of two fingers ends the
                // zoom. An invalid zoom is reverted before the position check.
                touchMode = 0;
                revertIfInvalid();
                checkBounds(false);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                pinchDistance = spacing(event);
                // Zoom mode starts only when the two fingers are more than 10 px apart, which also
                // avoids a tiny divisor later.
                if(pinchDistance>10f){
                    savedMatrix.set(imageMatrix);
                    setMidPoint(midPoint, event);
                    touchMode = 2;
                }
                break;
            default:
        }
        if(sourceImageView!=null)
            sourceImageView.setImageMatrix(imageMatrix);
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    public void setOriginImage(Bitmap b){
        try {
            sourceImageView.setImageBitmap(b);
            imageWidth = b.getWidth();imageHeight = b.getHeight();
            // Takes the larger ratio, so the image covers both the view width and the crop height.
            // Example: width 500, cropRatio 1 and an image of 1000x800 give max(0.5, 0.625) =
            // 0.625, so the image becomes 625x500.
            float minScale = Math.max((float)viewWidth/(float)imageWidth, (float)(viewWidth* cropRatio)/(float)imageHeight);
            // postScale composes with the current matrix, so a second image is scaled on top of
            // the earlier transform.
            imageMatrix.postScale(minScale, minScale);
            if(shape.ordinal()== ClipShape.RECTANGLE.ordinal()) {
                // Only the rectangle shape centres the scaled image in the view; other shapes keep
                // it at the top left.
                float leftOffset = (viewWidth - imageWidth * minScale) / 2;
                float topOffset = (viewHeight - imageHeight * minScale) / 2;
                imageMatrix.postTranslate(leftOffset, topOffset);
            }
            sourceImageView.setImageMatrix(imageMatrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the rectangle shape from its width / height ratio
     * @param ratio width / height of the rectangle, 0 is treated as 1
     */
    public void setRectRatio(float ratio){
        // Example: a width/height ratio of 4/3 stores a height/width cropRatio of 0.75.
        this.cropRatio = 1/(ratio==0?1:ratio);
    }

    public void setShape(ClipShape shape){
        // No invalidate is done here, so the new mask appears only on the next draw.
        this.shape = shape;
    }
}
