// Stand-in for GPUImage 1.3.0's GPUImageToneCurveFilter: per-channel curves through the control
// points (natural cubic splines, 256 steps), after the composite RGB curve, on the CPU. Not vendor
// code.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

/**
 * Each setter rebuilds a 256-entry table from points that need ascending, distinct x; adjust
 * rounds each channel to an index, reads the composite table, then that channel's table. The
 * collinear LINEAR points give zero curvature, so the default tables leave pixels unchanged.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
	private static final PointF[] LINEAR = {new PointF(0f, 0f), new PointF(0.5f, 0.5f), new PointF(1f, 1f)};
	private float[] rgbCurve = curve(LINEAR);
	private float[] redCurve = curve(LINEAR);
	private float[] greenCurve = curve(LINEAR);
	private float[] blueCurve = curve(LINEAR);

	public void setRgbCompositeControlPoints(PointF[] points) {
		rgbCurve = curve(points);
	}

	public void setRedControlPoints(PointF[] points) {
		redCurve = curve(points);
	}

	public void setGreenControlPoints(PointF[] points) {
		greenCurve = curve(points);
	}

	public void setBlueControlPoints(PointF[] points) {
		blueCurve = curve(points);
	}

	@Override
	protected void adjust(float[] rgb, float x, float y) {
		float[][] curves = {redCurve, greenCurve, blueCurve};
		for (int i = 0; i < 3; i++) {
			float composite = rgbCurve[Math.round(clamp(rgb[i]) * 255)];
			rgb[i] = curves[i][Math.round(clamp(composite) * 255)];
		}
	}

	/** Samples the natural cubic spline through the points at 256 steps of 0..1. */
	static float[] curve(PointF[] p) {
		int n = p.length;
		float[] out = new float[256];
		if (n == 1) {
			java.util.Arrays.fill(out, p[0].y);
			return out;
		}
		double[] m = new double[n];
		if (n > 2) {
			double[] a = new double[n], b = new double[n], c = new double[n], d = new double[n];
			for (int i = 1; i < n - 1; i++) {
				double h0 = p[i].x - p[i - 1].x, h1 = p[i + 1].x - p[i].x;
				a[i] = h0 / 6;
				b[i] = (h0 + h1) / 3;
				c[i] = h1 / 6;
				d[i] = (p[i + 1].y - p[i].y) / h1 - (p[i].y - p[i - 1].y) / h0;
			}
			for (int i = 2; i < n - 1; i++) {
				double k = a[i] / b[i - 1];
				b[i] -= k * c[i - 1];
				d[i] -= k * d[i - 1];
			}
			for (int i = n - 2; i >= 1; i--) {
				m[i] = (d[i] - c[i] * m[i + 1]) / b[i];
			}
		}
		int seg = 0;
		for (int s = 0; s < 256; s++) {
			double x = s / 255.0;
			if (x <= p[0].x) {
				out[s] = p[0].y;
				continue;
			}
			if (x >= p[n - 1].x) {
				out[s] = p[n - 1].y;
				continue;
			}
			while (x > p[seg + 1].x) {
				seg++;
			}
			double h = p[seg + 1].x - p[seg].x;
			double t = (x - p[seg].x) / h, u = 1 - t;
			double v = u * p[seg].y + t * p[seg + 1].y + ((u * u * u - u) * m[seg] + (t * t * t - t) * m[seg + 1]) * h * h / 6;
			out[s] = clamp((float) v);
		}
		return out;
	}
}
