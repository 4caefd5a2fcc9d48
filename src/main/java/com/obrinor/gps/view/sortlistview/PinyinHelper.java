package com.obrinor.gps.view.sortlistview;

import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into their pinyin (Latin letters, no tone marks) so names can be
 * grouped and sorted by letter; other characters pass through.
 */
public class PinyinHelper {
	private static PinyinHelper instance;

	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized PinyinHelper getInstance() {
		if (instance == null) {
			instance = new PinyinHelper();
		}
		return instance;
	}

	public String toPinyin(String text) {
		if (text == null) {
			return "";
		}
		return transliterator.transliterate(text);
	}
}
