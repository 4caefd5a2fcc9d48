/*
 * Picks camera picture and preview sizes for CameraController. chooseBestSize sorts the given list
 * in place by width and scans it once, tracking three candidates: an exact match with the swapped
 * view size, the closest aspect ratio within 0.03 whose area is at most four times the target, and
 * the smallest height not below the target. It falls back in that order and finally to the widest
 * size.
 */
package com.obrinor.gps.view.camera;

import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSizeHelper {
	
	@SuppressWarnings("unused")
	private static final String TAG = CameraSizeHelper.class.getSimpleName(); 
	private static CameraSizeHelper instance = null;
	private SizeComparator sizeComparator;
	
	private CameraSizeHelper(){
		sizeComparator = new SizeComparator();
	}
	
	public static CameraSizeHelper getInstance(){
		if(instance == null){
			instance = new CameraSizeHelper();
		}
		return instance;
	}
	
	public Size chooseBestSize(List<Size> sizes, int viewWidth, int viewHeight, int mode){

		Collections.sort(sizes, sizeComparator);
		
		// 相机尺寸的宽高与视图的宽高相反
		int width = viewHeight;
		int height = viewWidth;
		
		// Example: a 720x1280 view gives target 1280x720 and ideal 1.777; 1920x1080 differs by 0
		// and qualifies because 2,073,600 <= 4*921,600.
		float ideal = (width + 0.0f) / height;

		float currDiff = Integer.MAX_VALUE;
		int currIndex = -1;
		int sameHeightDiff = Integer.MAX_VALUE;
		int sameHeightIndex = -1;
		int index = 0;
		for (Size size : sizes) {
			// Breaking leaves index below sizes.size(), which the check after the loop uses to
			// detect this case.
			if (size.width == width && size.height == height) { // 完全一致
				break;
			}
			float newDiff = aspectDifference(size, ideal);
			if (newDiff < currDiff) {// 选择宽高比例最接近的
				currDiff = newDiff;
				//限制图片的最大尺寸
				if (currDiff <= 0.03
						&& size.width * size.height <= width*height*4) { 
					currIndex = index;
				}
			}
			// 选择高度不小于目标高度且最接近的尺寸
			if (size.height >= height && (size.height - height) < sameHeightDiff) { 
				sameHeightDiff = size.height - height;
				sameHeightIndex = index;
			}
			++index;
		}
		
		if (index == sizes.size()) { // 没有完全匹配的
			if (currIndex == -1) { // 也没有接近的
				if (sameHeightIndex != -1) {
					currIndex = sameHeightIndex;
				} else {
					// After sorting by ascending width, the last entry is the widest.
					currIndex = index - 1; // 选择最大的
				}
			}
		} else { // 有完全匹配的
			currIndex = index;
		}
		return sizes.get(currIndex);
	}
	
	private float aspectDifference(Size size, float aspectRatio) {
		return Math.abs(size.width / (float) size.height - aspectRatio);
	}

	public void checkFocusModes(Parameters parameters) {
		parameters.getSupportedFocusModes();
	}
	
	/**
	 * Compares width only; Collections.sort is stable, so sizes with equal width keep their
	 * original order.
	 */
	public class SizeComparator implements Comparator{

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareWidth((Size)lhs, (Size)rhs);
		}
		
		public int compareWidth(Size lhs, Size rhs){
			if (lhs.width == rhs.width){
				return 0;
			}
			return lhs.width > rhs.width ? 1 : -1;
		}
	}

}
