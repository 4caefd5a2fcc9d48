// Stand-in for GPUImage 1.3.0's GPUImageFilter (the real library renders with OpenGL ES 2, which
// Robolectric has not). Not vendor code. A filter here changes pixels on the CPU: the base filter
// passes each pixel through unchanged; subclasses override adjust(...), which gets the pixel's
// red, green and blue in 0..1 and its position (0..1 across and down the image).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageFilter {

	public GPUImageFilter() {
	}

	/** Changes one pixel: rgb holds red, green, blue in 0..1. */
	protected void adjust(float[] rgb, float x, float y) {
	}

	/** A copy of the bitmap with this filter applied. */
	public Bitmap apply(Bitmap source) {
		int w = source.getWidth();
		int h = source.getHeight();
		int[] pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);
		float[] rgb = new float[3];
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				int p = pixels[j * w + i];
				rgb[0] = ((p >> 16) & 0xff) / 255f;
				rgb[1] = ((p >> 8) & 0xff) / 255f;
				rgb[2] = (p & 0xff) / 255f;
				adjust(rgb, (i + 0.5f) / w, (j + 0.5f) / h);
				pixels[j * w + i] = (p & 0xff000000) | (channel(rgb[0]) << 16) | (channel(rgb[1]) << 8) | channel(rgb[2]);
			}
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	private static int channel(float v) {
		return Math.round(clamp(v) * 255f);
	}

	static float clamp(float v) {
		return v < 0f ? 0f : (v > 1f ? 1f : v);
	}

	static float mix(float a, float b, float t) {
		return a * (1f - t) + b * t;
	}
}
