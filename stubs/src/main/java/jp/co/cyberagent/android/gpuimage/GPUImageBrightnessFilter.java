// Stand-in for GPUImage 1.3.0's GPUImageBrightnessFilter: adds the brightness (-1..1) to each
// channel, on the CPU. Not vendor code.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
	private float brightness;

	public GPUImageBrightnessFilter() {
		this(0f);
	}

	public GPUImageBrightnessFilter(float brightness) {
		this.brightness = brightness;
	}

	public void setBrightness(float brightness) {
		this.brightness = brightness;
	}

	@Override
	protected void adjust(float[] rgb, float x, float y) {
		for (int i = 0; i < 3; i++) {
			rgb[i] += brightness;
		}
	}
}
