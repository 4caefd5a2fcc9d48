// Stand-in for GPUImage 1.3.0's GPUImageSaturationFilter: mixes the pixel's luminance with its
// colour by the saturation (0 grey, 1 unchanged), on the CPU. Not vendor code.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
	private float saturation;

	public GPUImageSaturationFilter() {
		this(1f);
	}

	public GPUImageSaturationFilter(float saturation) {
		this.saturation = saturation;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	@Override
	protected void adjust(float[] rgb, float x, float y) {
		float lum = GPUImageGrayscaleFilter.luminance(rgb);
		for (int i = 0; i < 3; i++) {
			rgb[i] = mix(lum, rgb[i], saturation);
		}
	}
}
