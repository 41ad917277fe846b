package com.huawei.w3.osgi.framework;

import java.io.File;

/**
 * File helpers of the bundle cache.
 */
public class Utils {

	/**
	 * Deletes the file or directory with everything below it. Returns false if something could not
	 * be deleted; a missing file counts as deleted.
	 */
	public static boolean deleteDirectoryTree(File target) {
		if (target == null || !target.exists()) {
			return true;
		}
		boolean result = true;
		File[] files = target.listFiles();
		if (files != null) {
			for (File f : files) {
				result &= deleteDirectoryTree(f);
			}
		}
		if (!target.delete()) {
			LogUtils.w("Utils", "[deleteDirectoryTree] can't delete " + target.getAbsolutePath());
			result = false;
		}
		return result;
	}
}
