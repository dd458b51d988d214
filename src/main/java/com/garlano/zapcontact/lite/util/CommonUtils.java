package com.garlano.zapcontact.lite.util;

import android.app.AlertDialog;
import android.content.Context;

import com.garlano.zapcontact.lite.database.DatabaseHelper;

import java.io.File;

public class CommonUtils {

	/**
	 * Makes the application's folders and, while the database file is absent, creates the
	 * Profile table in it.
	 */
	public static void initDatabase(Context context) {
		DatabaseSetup.createDirectories();
		if (!new File(AppConstants.databaseFilePath).exists())
			new DatabaseHelper(context).createTableForVersion(0);
	}

	/**
	 * Shows a notice with a title, a message and one button that closes it.
	 */
	public static void showDialog(Context context, String title, String message, String button) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(button, null)
				.show();
	}
}
