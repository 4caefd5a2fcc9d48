/*
 * String helpers: one removes every carriage return, line feed and single quote, and the other
 * measures a string's pixel bounds with a given Paint.
 */
package com.obrinor.common.utils;

import android.graphics.Paint;
import android.graphics.Rect;

public class TextUtil {
	/**
	 * 剔除换行与引号
	 * @param source
	 * @return
	 */
	public static String stripLineBreaks(String source){
		// For example, it's followed by a line break and ok becomes itsok. A null source throws
		// NullPointerException.
		String dest = source.replaceAll("\r|\n", "");
		dest = dest.replaceAll("'", "");
		return dest;
	}
	
	/**
	 * 获取指定str长度
	 * @param str
	 * @param pt
	 * @return
	 */
	public static int[] measureText(String str, Paint pt){  
		// Returns width at index 0 and height at index 1, taken from the tight bounding box of the
		// glyphs, which can be narrower than the text's advance width.
		int[] ns = new int[2];
		Rect rect = new Rect();   
		pt.getTextBounds(str, 0, str.length(), rect); 
		int w = rect.width();  
		int h = rect.height();  
		ns[0] = w;
		ns[1] = h;
		return ns;
	}  
	
}
