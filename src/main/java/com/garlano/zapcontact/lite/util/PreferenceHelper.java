/*
 * Wraps reads and writes of single typed values in the app's private preferences file, named by
 * AppConstants.preferencesName. Every public method except open locks the class, calls open to
 * fetch the preferences into the shared field, does its one get or put, and then clears the field.
 * Writes go through an editor and commit.
 */
package com.garlano.zapcontact.lite.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method opens the preferences, does one read or write, then nulls the field, so the field
 * holds a reference only during a call. The methods are synchronized, so one thread's call cannot
 * null the field while another's is using it.
 */
public class PreferenceHelper {

	private static SharedPreferences preferences = null;

	public static synchronized String readString(Context context, String key, String def) {
		open(context);
		// Returns def when the key is absent, while a value stored under another type makes
		// getString throw ClassCastException.
		String ret = preferences.getString(key, def);
		preferences = null;
		return ret;
	}

	public static synchronized Integer readInt(Context context, String key, int def) {
		open(context);
		// getInt returns a primitive, so the boxed result is never null.
		Integer ret = preferences.getInt(key, def);
		preferences = null;
		return ret;
	}

	/**
	 * def is unboxed for getLong, so a null default throws NullPointerException.
	 */
	public static synchronized Long readLong(Context context, String key, Long def) {
		open(context);
		Long ret = preferences.getLong(key, def);
		preferences = null;
		return ret;
	}

	public static synchronized void writeString(Context context, String key, String value) {
		open(context);
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		prefsPrivateEditor.putString(key, value);
		// commit writes synchronously, so the caller blocks until the value is stored.
		prefsPrivateEditor.commit();
		preferences = null;
	}

	public static void open(Context context) {
		preferences = context.getSharedPreferences(AppConstants.preferencesName, Context.MODE_PRIVATE);
	}

	public static synchronized void writeInt(Context context, String key, int value) {
		open(context);
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		prefsPrivateEditor.putInt(key, value);
		prefsPrivateEditor.commit();
		preferences = null;
	}

	public static synchronized boolean readBoolean(Context context, String key, boolean def) {
		open(context);
		Boolean ret = preferences.getBoolean(key, def);
		preferences = null;
		return ret;
	}

	public static synchronized void writeLong(Context context, String key, Long value) {
		open(context);
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		// A null value throws NullPointerException when it is unboxed here, before anything is
		// stored.
		prefsPrivateEditor.putLong(key, value);
		prefsPrivateEditor.commit();
		preferences = null;
	}

	public static synchronized void writeBoolean(Context context, String key, boolean value) {
		open(context);
		SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
		prefsPrivateEditor.putBoolean(key, value);
		prefsPrivateEditor.commit();
		preferences = null;
	}
}
