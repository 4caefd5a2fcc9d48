/*
 * Lazily loads obrinor.properties from the app's assets into a static Properties object on the
 * first getProperty call, then answers lookups from memory. If loading fails, the field stays
 * null, lookups return null, and the next call retries.
 */
package com.obrinor.common.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads obrinor.properties from assets once and then serves every key from memory.
 */
public class ConfigLoader {
	
	private static Properties properties;
	
	private static void loadProperties(Context context){  
		try (InputStream inputStream = context.getApplicationContext().getResources().getAssets().open("obrinor.properties")) {
			Properties loaded = new Properties();
			loaded.load(inputStream);
			// Assigned only after a full successful load, so a failed read never leaves a
			// half-filled table visible.
			properties = loaded;
		} catch (Exception e) {   
			e.printStackTrace();  
		}  
	}
	
	public static String getProperty(Context context, String key){
		if(properties == null){
			loadProperties(context);
		}
		return properties == null ? null : properties.getProperty(key);
	}
}
