/*
 * In-memory bitmap cache keyed by URL with a byte budget that drops least recently used entries
 * once the total exceeds it.
 */
package com.obrinor.gps.view.loader;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {

	private Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true));
	private long currentSize = 0;
	private long maxSize = 1000000;

	public MemoryCache() {
		try {
			// The budget is a twentieth of the heap limit, e.g. 13,421,772 bytes for a 256 MB
			// heap.
			setMaxSize(Runtime.getRuntime().maxMemory() / 20);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
	}

	public Bitmap get(String key) {
		Bitmap bitmap = null;

		try {
			if (!cache.containsKey(key)) {
				return null;
			} else {
				bitmap = cache.get(key);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public void put(String key, Bitmap bitmap) {

		try {
			if (cache.containsKey(key)) {
				// Replacing a key first subtracts the old bitmap's size, so each key is counted
				// once.
				currentSize -= sizeOf(cache.get(key));
			}

			cache.put(key, bitmap);
			currentSize += sizeOf(bitmap);

			trimToSize();

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	// Evicts least recently used entries until the size limit is met
	private void trimToSize() {
		if(currentSize > maxSize){
			Iterator<Map.Entry<String, Bitmap>> iterator = cache.entrySet().iterator();
			
			while(iterator.hasNext()){
				Map.Entry<String, Bitmap> entry = iterator.next();
				currentSize -= sizeOf(entry.getValue());
				iterator.remove();
				
				if(currentSize <= maxSize){
					break;
				}
			}
			
		}
	}

	long sizeOf(Bitmap bitmap) {
		// Bytes per row times rows, e.g. 400 pixels at 4 bytes gives 1600, times 100 rows is
		// 160000.
		return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
	}

}
