/*
 * Lets the user drag and pinch-zoom a picture shown in a separate ImageView, then cuts out the
 * part inside a crop window. onDraw captures viewWidth and viewHeight and lays out the two mask
 * rectangles that bound the window. Touch handling rebuilds imageMatrix from savedMatrix plus the
 * gesture. On release, checkScaleBounds and fixTranslation snap the image back, and
 * ClipFlingRunnable eases the correction in 20 ms steps. Call setup, then setRectRatio, then
 * setOriginImage after the first draw: viewWidth stays 0 until onDraw sets it, and rectRatio stays
 * 0 until it is set. getBitmap reads the window from the target view's drawing cache.
 */
package com.obrinor.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obrinor.gps.R;

@SuppressLint("ClickableViewAccessibility")
public class ClipView extends ImageView {

    /**
     * Used by every mask and scale computation; onDraw fills it from getWidth/getHeight while it
     * is below 10, and ClipFlingRunnable reads it for its stop threshold.
     */
    int viewWidth;
    int viewHeight;
    float dragRatio = 0.2f;

    /**
     * Transform of the target image, shared with ClipFlingRunnable; every gesture and correction
     * edits it and then pushes it to image.
     */
    Matrix imageMatrix;
    /**
     * The view that actually shows the picture and is cropped from; while it is null, touches get
     * the default ImageView handling.
     */
    ImageView image;
    /**
     * Kept only in CIRCLE mode; its bounds become the crop region in getBitmap.
     */
    private ImageView circleView;

    // 定义值--表示拖拉状态
    int touchMode = 0;

    // 记录第一次触摸的位置
    private PointF lastPoint;

    // 记录按下时的矩阵
    private Matrix savedMatrix;

    /**
     * Pivot for pinch zoom: the midpoint of the two fingers at the moment the second one went
     * down.
     */
    private PointF midPoint;

    // 定义值--记录两个触点的距离
    float startDistance = 1f;

    /**
     * Set to CIRCLE by init; selects the mask geometry, the draw path and the crop source.
     */
    private CropShape shape;
    private Paint paint;

    //矩形裁剪框作遮罩
    private RectF topMaskRect = new RectF();
    /**
     * Band below the crop window. Its top is the window's lower edge; topMaskRect supplies the
     * upper edge and the left and right sides.
     */
    private RectF bottomMaskRect = new RectF();

    /**
     * Pixel size of the bitmap from setOriginImage; it stays 0 before that call, so
     * checkScaleBounds reverts every zoom while viewWidth is positive.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Window height divided by width, set by setRectRatio; the window is viewWidth * rectRatio
     * tall, e.g. 600 * 0.75 = 450.
     */
    private float rectRatio;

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
     * Every constructor ends here; the matrices and points are created once and reused for all
     * gestures.
     */
    private void init(Context context) {
        shape = CropShape.CIRCLE;
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        lastPoint = new PointF();
        midPoint = new PointF();
    }

    /**
     * Only stores the shape; unlike setup, it neither redraws nor sets the circle mask background.
     */
    public void setShape(CropShape shape) {
        this.shape = shape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing errors from the ImageView base are printed and swallowed, and the mask code
        // below still runs.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The size is captured on the first draw where it is usable; once both values are 10 or
        // more they are never refreshed, even if the view resizes.
        if (viewWidth < 10 || viewHeight < 10) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }

        // Rectangle mode paints its own dimmed bands and white frame. The else branch only
        // computes the rects; in CIRCLE mode the visible mask is the background drawable set by
        // setup.
        if (shape.ordinal() == CropShape.RECTANGLE.ordinal()) {

            if (paint == null) {
                paint = new Paint();
            }

            //画遮罩
            topMaskRect.left = 0;
            topMaskRect.top = 0;
            topMaskRect.right = viewWidth;
            // Centers the window vertically: a 600 wide, 1000 tall view with ratio 0.75 gets a
            // window 450 tall, running from y 275 to y 725.
            topMaskRect.bottom = (viewHeight - viewWidth * rectRatio) / 2;

            bottomMaskRect.left = 0;
            bottomMaskRect.top = topMaskRect.bottom + viewWidth * rectRatio;
            bottomMaskRect.right = viewWidth;
            bottomMaskRect.bottom = viewHeight;

            // The bands are filled with translucent black, then the same paint switches to a white
            // stroke for the frame lines.
            paint.setColor(0x66000000);
            paint.setStrokeWidth(1f);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(topMaskRect, paint);
            canvas.drawRect(bottomMaskRect, paint);
            //画边框
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(3f);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(0, topMaskRect.bottom, viewWidth, topMaskRect.bottom, paint);
            canvas.drawLine(1, topMaskRect.bottom, 1, bottomMaskRect.top, paint);
            canvas.drawLine(viewWidth - 1, topMaskRect.bottom, viewWidth - 1, bottomMaskRect.top, paint);
            canvas.drawLine(0, bottomMaskRect.top, viewWidth, bottomMaskRect.top, paint);
        } else {
            //画遮罩
            topMaskRect.left = viewWidth / 10;
            topMaskRect.top = 0;
            // The non-rectangle window is a square four fifths of the width; with width 600, left
            // is 60 and right is 540, after int division.
            topMaskRect.right = viewWidth - topMaskRect.left;
            // For a 600 x 1000 view, (1000 - 480) / 2 = 260, so the square spans y 260 to 740; the
            // int math truncates.
            topMaskRect.bottom = (viewHeight - viewWidth * 4 / 5) / 2;

            bottomMaskRect.left = 0;
            // Mirrors the top band, so bottomMaskRect.top is the window's lower edge.
            bottomMaskRect.top = viewHeight - topMaskRect.bottom;
            bottomMaskRect.right = viewWidth;
            bottomMaskRect.bottom = viewHeight;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Falls back to the current size when the reported one is under 10; the values are only
        // passed on to super and are not stored.
        if (w < 10 || h < 10) {
            w = getWidth();
            h = getHeight();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a target view there is nothing to move.
        if (image == null) {
            return super.onTouchEvent(event);
        }
        // 设置ImageView的Matrix
        if (!image.getScaleType().equals(ScaleType.MATRIX)) {
            image.setScaleType(ScaleType.MATRIX);
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                // Snapshot of the matrix; each move rebuilds from it plus the total offset since
                // the finger went down, not the offset since the last move.
                savedMatrix.set(imageMatrix);
                lastPoint.set(event.getX(), event.getY());
                touchMode = 1;
                break;
            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                // Fingers closer than 10 px are ignored, which keeps startDistance well above zero
                // for the later division.
                startDistance = spacing(event);
                if (startDistance > 10f) {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    touchMode = 2;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting either finger ends the gesture; with touchMode 0, further moves do
                // nothing even if one finger stays down. The bounds check runs first because it
                // may restore savedMatrix before the position is corrected.
                touchMode = 0;
                //拖动完成
                checkScaleBounds();
                fixTranslation(false);
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动手指 移动
                if (touchMode == 1) {
                    imageMatrix.set(savedMatrix);
                    // Down at (100,100) and now at (130,90) means a shift of (30,-10) from the
                    // saved matrix. fixTranslation(true) changes nothing, so the image follows the
                    // finger freely.
                    imageMatrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                    //拖动过程
                    fixTranslation(true);

                } else if (touchMode == 2) {
                    // 缩放
                    float endDistance = spacing(event);
                    if (endDistance > 10f) {
                        imageMatrix.set(savedMatrix);
                        // Ratio to the starting spread: going from 200 px to 300 px scales by 1.5
                        // about the midpoint.
                        float scale = endDistance / startDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }
        if (image != null) {
            image.setImageMatrix(imageMatrix);
        }
        // Every event is consumed while a target exists, so the following move and up events keep
        // arriving.
        return true;
    }

    /**
     * Undoes a zoom that leaves the scaled image narrower than the view or shorter than the window
     * by restoring the matrix saved at the last finger-down. For example, a 1000 px wide image at
     * scale 0.5 is 500 px, below 600, so the zoom reverts.
     */
    private void checkScaleBounds() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        if (values[Matrix.MSCALE_X] * imageWidth < viewWidth
                || values[Matrix.MSCALE_Y] * imageHeight < viewWidth * rectRatio) {
            imageMatrix.set(savedMatrix);
        }
    }

    /**
     * On release, computes the shift that keeps the crop window covered by the image, or keeps a
     * smaller image inside the window, and hands it to scheduleTranslate as an eased move.
     */
    private void fixTranslation(boolean inprocess) {
        float dx = 0;
        float dy = 0;

        float[] values = new float[9];
        imageMatrix.getValues(values);

        //拖动完成
        if (!inprocess) {
            //X轴方向
            float width = values[Matrix.MSCALE_X] * imageWidth;
            // A larger image may leave no gap at either window edge: with the window at 60..540,
            // an 800 px image at x 100 gets dx = 60 - 100 = -40.
            if (width > topMaskRect.width()) {//缩放后图片宽大于可视窗口
                if (values[Matrix.MTRANS_X] > topMaskRect.left) {//图像边缘位于可视窗口左边
                    dx = topMaskRect.left - values[Matrix.MTRANS_X];
                } else if (values[Matrix.MTRANS_X] + width < topMaskRect.right) {//图像边缘位于可视窗口右边
                    dx = topMaskRect.right - values[Matrix.MTRANS_X] - width;
                }
            } else if (width < topMaskRect.width()) {//缩放后图片宽小于可视窗口
                // A smaller image must stay inside the window, so any side that overhangs is
                // pulled back in.
                if (values[Matrix.MTRANS_X] < topMaskRect.left) {//图像边缘位于可视窗口左边
                    dx = topMaskRect.left - values[Matrix.MTRANS_X];
                } else if (values[Matrix.MTRANS_X] + width > topMaskRect.right) {//图像边缘位于可视窗口右边
                    dx = topMaskRect.right - width - values[Matrix.MTRANS_X];
                }
            } else {
                // An image exactly as wide as the window is aligned to the window's left edge.
                dx = topMaskRect.left - values[Matrix.MTRANS_X];
            }

            //Y轴方向
            float height = values[Matrix.MSCALE_Y] * imageHeight;
            // The same three cases apply vertically, with the window spanning topMaskRect.bottom
            // to bottomMaskRect.top.
            if (height > bottomMaskRect.top - topMaskRect.bottom) {//缩放后图片高大于可视窗口
                if (values[Matrix.MTRANS_Y] > topMaskRect.bottom) {//图像边缘位于可视窗口上边
                    dy = topMaskRect.bottom - values[Matrix.MTRANS_Y];
                } else if (values[Matrix.MTRANS_Y] + height < bottomMaskRect.top) {//图像边缘位于可视窗口下边
                    dy = bottomMaskRect.top - values[Matrix.MTRANS_Y] - height;
                }
            } else if (height < bottomMaskRect.top - topMaskRect.bottom) {//缩放后图片高小于可视窗口
                if (values[Matrix.MTRANS_Y] < topMaskRect.bottom) {//图像边缘位于可视窗口上边
                    dy = topMaskRect.bottom - values[Matrix.MTRANS_Y];
                } else if (values[Matrix.MTRANS_Y] + height > bottomMaskRect.top) {//图像边缘位于可视窗口下边
                    dy = bottomMaskRect.top - height - values[Matrix.MTRANS_Y];
                }
            } else {
                dy = topMaskRect.bottom - values[Matrix.MTRANS_Y];
            }
            // Nothing is posted when the image is already in place.
            if (dx != 0 || dy != 0) {
                scheduleTranslate(dx, dy);
            }
        }
    }

    /**
     * Posts one step 20 ms later on this view's message queue; ClipFlingRunnable calls back here
     * to chain the next half.
     */
    void scheduleTranslate(float dx, float dy) {
        postDelayed(new ClipFlingRunnable(this, dx, dy), 20);
    }

    // 两点的距离
    private float spacing(MotionEvent event) {
        // Reads pointer indexes 0 and 1, so the event must hold at least two pointers, as in the
        // pointer-down and two-finger moves that call it.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 两点的中点
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * 剪切图片
     *
     * @param shape      裁剪形状
     * @param image      需要裁切的ImageView
     * @param circleView 圆形裁剪框
     */
    public void setup(CropShape shape, ImageView image, ImageView circleView) {
        // CIRCLE keeps the frame view for cropping and shows the mask drawable as background;
        // other shapes redraw so onDraw paints the rectangle mask.
        this.image = image;
        this.shape = shape;
        if (this.shape == CropShape.CIRCLE) {
            this.circleView = circleView;
            this.setBackgroundResource(R.drawable.photo_crop_mask);
        } else {
            this.invalidate();
        }
    }

    /**
     * 获得裁剪后的图片
     *
     * @return
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        // 获得裁剪框内的图片
        Bitmap source = image.getDrawingCache();
        try {
            if (shape == CropShape.CIRCLE) {
                // The circle crop copies the frame view's left, top, width and height region out
                // of the cache.
                bitmap = Bitmap.createBitmap(source, circleView.getLeft(), circleView.getTop(),
                        circleView.getWidth(), circleView.getHeight());
            } else if (shape == CropShape.RECTANGLE) {
                // The rectangle crop copies the full-width band between the masks, e.g. starting
                // at y 275 with height 450 in the onDraw example.
                bitmap = Bitmap.createBitmap(source, (int) topMaskRect.left, (int) topMaskRect.bottom,
                        viewWidth, (int) (bottomMaskRect.top - topMaskRect.bottom));
            } else if (shape == CropShape.MAINTAINED) {
                // MAINTAINED returns the whole cache bitmap itself, so the cache is kept below.
                bitmap = source;
            }
        } catch (Exception ex) {
            // A failed crop, such as a null cache or a region outside it, is printed and null is
            // returned.
            ex.printStackTrace();
        } finally {
            // 返回的图片可能就是源图，不能回收
            if (source != null && source != bitmap) {
                image.destroyDrawingCache();
            }
        }
        return bitmap;
    }

    /**
     * Shows the bitmap scaled so it covers the window: scale = max(viewWidth / imageWidth, window
     * height / imageHeight). A 1000 x 2000 image in a 600 wide view with ratio 0.75 gets max(0.6,
     * 0.225) = 0.6.
     */
    public void setOriginImage(Bitmap bitmap) {
        try {
            image.setImageBitmap(bitmap);
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();

            float imageScale = Math.max(viewWidth * 1.0f / imageWidth, viewWidth * rectRatio * 1.0f / imageHeight);
            // postScale builds on whatever imageMatrix already holds, so a second call compounds
            // with the first.
            imageMatrix.postScale(imageScale, imageScale);
            // Only RECTANGLE is centered in the view; other shapes get no translation.
            if (shape.ordinal() == CropShape.RECTANGLE.ordinal()) {
                imageMatrix.postTranslate((viewWidth - imageWidth * imageScale) / 2,
                        (viewHeight - imageScale * imageHeight) / 2);
            }
            image.setImageMatrix(imageMatrix);
        } catch (Exception e) {
            // Errors such as a null bitmap or a null target are printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * 设置裁剪框宽高比
     *
     * @param aspectRatio 宽/高
     */
    public void setRectRatio(float aspectRatio) {
        // A ratio of 0 would make the inverse infinite, so it is treated as 1, a square window.
        if (aspectRatio == 0) {
            aspectRatio = 1;
        }
        // Stored inverted as height over width, so 4/3 becomes 0.75.
        rectRatio = 1 / aspectRatio;
    }

    /**
     * MAINTAINED uses the non-rectangle mask geometry, and getBitmap returns the whole cache for
     * it.
     */
    public enum CropShape {
        RECTANGLE, CIRCLE, MAINTAINED
    }
}
