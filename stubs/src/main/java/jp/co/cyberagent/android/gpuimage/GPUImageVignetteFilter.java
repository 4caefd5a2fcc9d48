// Stand-in for GPUImage 1.3.0's GPUImageVignetteFilter: darkens toward the vignette colour by
// the distance from the centre, smoothly between start and end, on the CPU. Not vendor code.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {
	private final PointF center;
	private final float[] color;
	private final float start;
	private final float end;

	public GPUImageVignetteFilter() {
		this(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f);
	}

	public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
		this.center = center;
		this.color = color;
		this.start = start;
		this.end = end;
	}

	@Override
	protected void adjust(float[] rgb, float x, float y) {
		float d = (float) Math.hypot(x - center.x, y - center.y);
		float t = clamp((d - start) / (end - start));
		float percent = t * t * (3f - 2f * t);
		for (int i = 0; i < 3; i++) {
			rgb[i] = mix(rgb[i], color[i], percent);
		}
	}
}
