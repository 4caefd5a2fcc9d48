// Stand-in for GPUImage 1.3.0's GPUImageContrastFilter: (c - 0.5) * contrast + 0.5 per channel, on
// the CPU. Not vendor code.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
	private float contrast;

	public GPUImageContrastFilter() {
		this(1.2f);
	}

	public GPUImageContrastFilter(float contrast) {
		this.contrast = contrast;
	}

	public void setContrast(float contrast) {
		this.contrast = contrast;
	}

	@Override
	protected void adjust(float[] rgb, float x, float y) {
		for (int i = 0; i < 3; i++) {
			rgb[i] = (rgb[i] - 0.5f) * contrast + 0.5f;
		}
	}
}
