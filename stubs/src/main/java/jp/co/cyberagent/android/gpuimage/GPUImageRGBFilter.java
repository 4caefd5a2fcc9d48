// Stand-in for GPUImage 1.3.0's GPUImageRGBFilter: multiplies each channel by its factor, on the
// CPU. Not vendor code.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageRGBFilter extends GPUImageFilter {
	private float red, green, blue;

	public GPUImageRGBFilter() {
		this(1f, 1f, 1f);
	}

	public GPUImageRGBFilter(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	@Override
	protected void adjust(float[] rgb, float x, float y) {
		rgb[0] *= red;
		rgb[1] *= green;
		rgb[2] *= blue;
	}
}
