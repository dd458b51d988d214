package com.garlano.zapcontact.lite.util;

import java.io.File;

/**
 * Makes and removes the application's folder and its Log, Report, Databases and Image folders.
 */
public class DatabaseSetup {

	public static void createDirectories() {
		new File(AppConstants.logDirectory).mkdirs();
		new File(AppConstants.reportDirectory).mkdirs();
		new File(AppConstants.databasesDirectory).mkdirs();
		new File(AppConstants.imageDirectory).mkdirs();
	}

	/**
	 * Deletes the application's folder with all it holds, and returns true when it is gone.
	 */
	public static boolean deleteDirectories() {
		File root = new File(AppConstants.appRootDirectory);
		delete(root);
		return !root.exists();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		file.delete();
	}
}
