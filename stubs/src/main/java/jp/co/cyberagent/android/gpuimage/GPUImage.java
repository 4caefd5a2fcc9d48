// Stand-in for GPUImage 1.3.0's GPUImage (the real one renders with OpenGL ES 2 on a GL thread,
// which Robolectric has not). Not vendor code. It keeps the image and the filter and applies the
// filter on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
	private Bitmap image;
	private GPUImageFilter filter = new GPUImageFilter();

	public GPUImage(Context context) {
	}

	public void setImage(Bitmap bitmap) {
		image = bitmap;
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter == null ? new GPUImageFilter() : filter;
	}

	public GPUImageFilter getFilter() {
		return filter;
	}

	public Bitmap getBitmapWithFilterApplied() {
		return getBitmapWithFilterApplied(image);
	}

	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		return bitmap == null ? null : filter.apply(bitmap);
	}
}
