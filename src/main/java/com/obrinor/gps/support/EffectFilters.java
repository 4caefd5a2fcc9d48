/*
 * Maps each FilterType to a GPUImage filter. NORMAL, null and any unmatched value give a plain
 * pass-through GPUImageFilter. Every other type builds a GPUImageFilterGroup from small factory
 * helpers, and the group applies them one after another in argument order, so the same steps in
 * another order can look different. Each call creates new filter objects.
 */
package com.obrinor.gps.support;

import android.content.Context;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * 照片滤镜效果，由 GPUImage 的基础滤镜组合而成
 */
public class EffectFilters {

	public enum FilterType {
		NORMAL, I_AMARO, I_HUDSON, I_BRANNAN, I_HEFE, I_1977, I_EARLYBIRD, I_LOMO, I_RISE, I_TOASTER, I_WALDEN, I_XPROII, I_INKWELL
	}

	public static GPUImageFilter createFilter(Context context, FilterType type) {
		if (type == null) {
			return new GPUImageFilter();
		}
		// Contrast and saturation are multipliers where 1.0 leaves the image unchanged, brightness
		// is an additive shift around 0, and rgb takes per-channel multipliers. For example,
		// I_BRANNAN raises contrast by 30 percent, cuts saturation by 20 percent and scales blue
		// to 0.9.
		switch (type) {
			case I_AMARO:
				return group(brightness(0.05f), contrast(1.1f), saturation(1.2f), vignette(0.3f, 0.85f));
			case I_HUDSON:
				return group(whiteBalance(4500f), contrast(1.15f), brightness(0.05f), vignette(0.35f, 0.9f));
			case I_BRANNAN:
				return group(contrast(1.3f), saturation(0.8f), rgb(1.05f, 1.05f, 0.9f));
			case I_HEFE:
				return group(contrast(1.25f), saturation(1.3f), whiteBalance(5500f), vignette(0.3f, 0.8f));
			case I_1977:
				return group(rgb(1.15f, 1.0f, 1.05f), brightness(0.08f), contrast(0.9f));
			case I_EARLYBIRD:
				return group(new GPUImageSepiaFilter(0.4f), contrast(1.1f), vignette(0.3f, 0.8f));
			case I_LOMO:
				return group(contrast(1.4f), saturation(1.3f), vignette(0.2f, 0.7f));
			case I_RISE:
				return group(whiteBalance(5600f), brightness(0.1f), contrast(0.9f));
			case I_TOASTER:
				return group(whiteBalance(6500f), contrast(1.2f), rgb(1.1f, 0.95f, 0.85f), vignette(0.25f, 0.75f));
			case I_WALDEN:
				return group(rgb(1.05f, 1.05f, 0.85f), brightness(0.1f), saturation(0.9f));
			case I_XPROII:
				return group(crossProcessCurve(), vignette(0.3f, 0.8f));
			case I_INKWELL:
				return group(new GPUImageGrayscaleFilter(), contrast(1.2f));
			case NORMAL:
			default:
				return new GPUImageFilter();
		}
	}

	private static GPUImageFilter group(GPUImageFilter... filters) {
		// Copies the varargs into a list because GPUImageFilterGroup is built from a List.
		List<GPUImageFilter> list = new ArrayList<GPUImageFilter>();
		for (GPUImageFilter filter : filters) {
			list.add(filter);
		}
		return new GPUImageFilterGroup(list);
	}

	private static GPUImageFilter brightness(float value) {
		return new GPUImageBrightnessFilter(value);
	}

	private static GPUImageFilter contrast(float value) {
		return new GPUImageContrastFilter(value);
	}

	private static GPUImageFilter saturation(float value) {
		return new GPUImageSaturationFilter(value);
	}

	private static GPUImageFilter rgb(float r, float g, float b) {
		return new GPUImageRGBFilter(r, g, b);
	}

	private static GPUImageFilter whiteBalance(float temperature) {
		// Tint is fixed at 0, so only the color temperature varies between filter types.
		return new GPUImageWhiteBalanceFilter(temperature, 0f);
	}

	private static GPUImageFilter vignette(float start, float end) {
		// Centered on the middle of the image with a black color. start and end set where
		// darkening begins and where it reaches full strength, as distances from the center.
		return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, start, end);
	}

	/**
	 * 交叉冲印：红绿通道S形曲线，蓝通道压暗部抬亮部
	 */
	private static GPUImageFilter crossProcessCurve() {
		GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
		// Red and green share one curve through (0.25, 0.15) and (0.75, 0.85), which darkens
		// quarter tones and brightens three-quarter tones. Blue maps input 0 to 0.12 and input 1
		// to 0.88.
		PointF[] sCurve = {new PointF(0f, 0f), new PointF(0.25f, 0.15f), new PointF(0.75f, 0.85f), new PointF(1f, 1f)};
		curve.setRedControlPoints(sCurve);
		curve.setGreenControlPoints(sCurve);
		curve.setBlueControlPoints(new PointF[]{new PointF(0f, 0.12f), new PointF(1f, 0.88f)});
		return curve;
	}
}
