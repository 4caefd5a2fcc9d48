// Stand-in for GPUImage 1.3.0's GPUImageWhiteBalanceFilter: shifts the tint in YIQ space and mixes
// in a warm overlay by the colour temperature (5000 K leaves the image as it is), on the CPU. Not
// vendor code.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
	private float temperature;
	private float tint;

	public GPUImageWhiteBalanceFilter() {
		this(5000f, 0f);
	}

	public GPUImageWhiteBalanceFilter(float temperature, float tint) {
		setTemperature(temperature);
		setTint(tint);
	}

	public void setTemperature(float temperature) {
		this.temperature = temperature < 5000 ? 0.0004f * (temperature - 5000f) : 0.00006f * (temperature - 5000f);
	}

	public void setTint(float tint) {
		this.tint = tint / 100f;
	}

	@Override
	protected void adjust(float[] rgb, float x, float y) {
		float r = rgb[0], g = rgb[1], b = rgb[2];
		float yy = 0.299f * r + 0.587f * g + 0.114f * b;
		float ii = 0.596f * r - 0.274f * g - 0.322f * b;
		float qq = 0.212f * r - 0.523f * g + 0.311f * b;
		qq = Math.max(-0.5226f, Math.min(0.5226f, qq + tint * 0.5226f * 0.1f));
		float[] c = {yy + 0.956f * ii + 0.621f * qq, yy - 0.272f * ii - 0.647f * qq, yy - 1.106f * ii + 1.703f * qq};
		float[] warm = {0.93f, 0.54f, 0f};
		for (int i = 0; i < 3; i++) {
			float processed = c[i] < 0.5f ? 2f * c[i] * warm[i] : 1f - 2f * (1f - c[i]) * (1f - warm[i]);
			rgb[i] = mix(c[i], processed, temperature);
		}
	}
}
