// Stand-in for GPUImage 1.3.0's GPUImageSepiaFilter: the sepia colour matrix mixed with the
// original by the intensity, on the CPU. Not vendor code.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
	private float intensity;

	public GPUImageSepiaFilter() {
		this(1f);
	}

	public GPUImageSepiaFilter(float intensity) {
		this.intensity = intensity;
	}

	@Override
	protected void adjust(float[] rgb, float x, float y) {
		float r = rgb[0], g = rgb[1], b = rgb[2];
		float sr = r * 0.3588f + g * 0.7044f + b * 0.1368f;
		float sg = r * 0.2990f + g * 0.5870f + b * 0.1140f;
		float sb = r * 0.2392f + g * 0.4696f + b * 0.0912f;
		rgb[0] = mix(r, sr, intensity);
		rgb[1] = mix(g, sg, intensity);
		rgb[2] = mix(b, sb, intensity);
	}
}
