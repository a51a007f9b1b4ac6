/*
 * Sums the byte size of a file tree and formats it with a binary unit, and deletes a tree
 * depth-first.
 */
package com.example.baojia.util;

import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小计算与清除
 */
public class DataCleanManager {

	public static String getCacheSize(File file) {
		return getFormatSize(getFolderSize(file));
	}

	/**
	 * A plain or missing path contributes its length; a directory whose listing fails counts as
	 * zero.
	 */
	private static long getFolderSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	// 如 1536 -> 1.5KB
	private static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int i = 0;
		// Division stops at GB, so 3 TB shows as 3072GB; 5242880 bytes shows as 5MB because the
		// pattern drops trailing zeros.
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return new DecimalFormat("0.##").format(size) + units[i];
	}

	// 删除目录下所有文件，deleteThisPath 为 true 时连目录本身一起删除
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		// Children are always deleted, each together with its own directory; listFiles is null for
		// a plain file, which is then removed only when deleteThisPath is true.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}
}
