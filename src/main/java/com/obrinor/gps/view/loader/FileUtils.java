/*
 * Creates a directory with any missing parents, giving true if the path already exists or creation
 * succeeds, and false for null.
 */
package com.obrinor.gps.view.loader;

import java.io.File;

public class FileUtils {

	public static boolean ensureDirectory(final String path) {

		if (path == null) {
			return false;
		}

		File dir = new File(path);
		return dir.exists() ? true : dir.mkdirs();
	}
}
