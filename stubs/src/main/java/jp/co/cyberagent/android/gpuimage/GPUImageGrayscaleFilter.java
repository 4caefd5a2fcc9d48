// Stand-in for GPUImage 1.3.0's GPUImageGrayscaleFilter: each pixel becomes its luminance, on the
// CPU. Not vendor code.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

	static float luminance(float[] rgb) {
		return rgb[0] * 0.2125f + rgb[1] * 0.7154f + rgb[2] * 0.0721f;
	}

	@Override
	protected void adjust(float[] rgb, float x, float y) {
		float lum = luminance(rgb);
		rgb[0] = lum;
		rgb[1] = lum;
		rgb[2] = lum;
	}
}
