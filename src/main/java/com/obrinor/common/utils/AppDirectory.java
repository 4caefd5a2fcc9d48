/*
 * Returns the absolute path of a fixed folder under external storage, creating it and any missing
 * parents on first use. Returns null when the folder is absent and mkdirs fails.
 */
package com.obrinor.common.utils;

import android.os.Environment;

import java.io.File;

public class AppDirectory {
	
	/**
	 * 创建应用程序根目录
	 * @return
	 */
	public static String getAppDirectory() {
		String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File(extStorageDirectory + "/Acme");
		if(file.exists() || file.mkdirs()) {
			return file.getAbsolutePath();
		}else {
			return null;
		}
	}
}
