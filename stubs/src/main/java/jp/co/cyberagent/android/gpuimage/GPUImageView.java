// Stand-in for GPUImage 1.3.0's GPUImageView (the real one is a GLSurfaceView that needs OpenGL
// ES 2, and its capture waits on the GL thread). Not vendor code. It shows the filtered image in
// an ImageView, scaled to fill the view (centre crop, as the library's default), and capture()
// draws that into a bitmap the size of the view.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {
	private final GPUImage gpuImage;
	private final ImageView display;
	private Bitmap rendered;

	public GPUImageView(Context context) {
		this(context, null);
	}

	public GPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gpuImage = new GPUImage(context);
		display = new ImageView(context);
		display.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(display, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public GPUImage getGPUImage() {
		return gpuImage;
	}

	public void setImage(Bitmap bitmap) {
		gpuImage.setImage(bitmap);
		requestRender();
	}

	public void setFilter(GPUImageFilter filter) {
		gpuImage.setFilter(filter);
		requestRender();
	}

	public GPUImageFilter getFilter() {
		return gpuImage.getFilter();
	}

	public void requestRender() {
		rendered = gpuImage.getBitmapWithFilterApplied();
		display.setImageBitmap(rendered);
	}

	/** The filtered image as shown, at the view's size (the image's own size before layout). */
	public Bitmap capture() throws InterruptedException {
		if (rendered == null) {
			return null;
		}
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return rendered.copy(Bitmap.Config.ARGB_8888, false);
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		float scale = Math.max((float) w / rendered.getWidth(), (float) h / rendered.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - rendered.getWidth() * scale) / 2f, (h - rendered.getHeight() * scale) / 2f);
		new Canvas(out).drawBitmap(rendered, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
