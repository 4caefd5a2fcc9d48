/*
 * Keeps a Bitmap copy of whatever image is set and paints it through a BitmapShader as a filled
 * circle in onDraw, so ImageView's own drawing is not used. Every image setter and onSizeChanged
 * calls setup(). setup() does nothing until the constructor has read the attributes, a bitmap
 * exists and the view has a size. It then recomputes the square, both radii and the shader matrix
 * and invalidates.
 */
package com.obrinor.gps.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obrinor.gps.R;

/**
 * An ImageView that draws its image cropped to a circle (centre crop), with an optional ring of
 * border_width in border_color around it.
 */
public class CircleImageView extends ImageView {
    private final RectF drawableRect = new RectF();
    private final RectF borderRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int borderColor = Color.BLACK;
    private int borderWidth;
    // Not initialised here: ImageView's constructor may set the image before these fields are.
    private Bitmap bitmap;
    /**
     * False while ImageView's constructor runs, so setImageDrawable calls made from the src
     * attribute store the bitmap but skip setup; the constructor's own setup() then computes with
     * the real border values.
     */
    private boolean ready;
    private float drawableRadius;
    private float borderRadius;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        // A width of 0 means no ring: onDraw skips the border circle and the image fills the whole
        // square.
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        a.recycle();
        super.setScaleType(ScaleType.CENTER_CROP);
        ready = true;
        setup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no image, or when toBitmap could not build one, nothing is drawn, not even the
        // border.
        if (bitmap == null) {
            return;
        }
        // The shader's matrix already maps the scaled bitmap into view coordinates, so drawing the
        // circle shows only the pixels inside it.
        canvas.drawCircle(drawableRect.centerX(), drawableRect.centerY(), drawableRadius, bitmapPaint);
        if (borderWidth > 0) {
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        setup();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = toBitmap(getDrawable());
        setup();
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Colour drawables and drawables without an intrinsic size (getIntrinsicWidth returns -1
        // for those) are rendered into a 2x2 bitmap. The shader then scales it up to fill the
        // circle.
        if (drawable instanceof ColorDrawable || width <= 0 || height <= 0) {
            width = 2;
            height = 2;
        }
        try {
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return result;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void setup() {
        // Any missing precondition makes this a no-op; a later setter, the constructor or
        // onSizeChanged will call it again.
        if (!ready || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle fits the smaller side of the padded area and is centred along the longer one.
        // For example, a 100x60 content area gives side 60 with left moved 20 and top unchanged.
        float side = Math.min(width, height);
        left += (width - side) / 2f;
        top += (height - side) / 2f;

        borderRect.set(left, top, left + side, top + side);
        // A stroke is centred on its path, so this radius puts the ring's outer edge on the
        // square's edge. With side 60 and border 4 the radius is 28 and the stroke covers 26 to
        // 30.
        borderRadius = (side - borderWidth) / 2f;

        drawableRect.set(borderRect);
        // The image square is inset by the full border on each side: side 60, border 4 gives 52,
        // so drawableRadius is 26, exactly the ring's inner edge.
        drawableRect.inset(borderWidth, borderWidth);
        drawableRadius = Math.min(drawableRect.width(), drawableRect.height()) / 2f;

        // Centre crop: scale the bitmap so that it covers the circle's square, then centre it.
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float scale;
        float dx = 0;
        float dy = 0;
        // Compares aspect ratios by cross-multiplying. A bitmap relatively wider than the square
        // is scaled to its height and shifted left. For example, 200x100 into 52x52 gives scale
        // 0.52, a scaled width of 104 and dx -26, so the middle 52 pixels show.
        if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
            scale = drawableRect.height() / (float) bitmapHeight;
            dx = (drawableRect.width() - bitmapWidth * scale) / 2f;
        } else {
            scale = drawableRect.width() / (float) bitmapWidth;
            dy = (drawableRect.height() - bitmapHeight * scale) / 2f;
        }
        shaderMatrix.setScale(scale, scale);
        // The translation is applied after the scale and includes the rect's top-left, so the
        // bitmap lines up with the circle in view coordinates.
        shaderMatrix.postTranslate(dx + drawableRect.left, dy + drawableRect.top);
        shader.setLocalMatrix(shaderMatrix);
        invalidate();
    }
}
