/*
 * Reads and writes single strings and booleans in a private preferences file chosen by name, and
 * can clear a whole file. Every write commits before returning, so a read straight after sees the
 * new value.
 */
package com.renridor.app.util;

import android.content.Context;

/**
 * SharedPreferences by file name ("user_info", "app_info").
 */
public class PreferenceUtil {

	/** The stored value, or null when there is none. */
	public static String readString(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	public static boolean readBoolean(Context context, String file, String key) {
		return readBoolean(context, file, key, false);
	}

	/**
	 * The default applies only when the key is absent, and the three-argument form uses false, so
	 * a missing "isSet" reads as no gesture set.
	 */
	public static boolean readBoolean(Context context, String file, String key, boolean def) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static void write(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void write(Context context, String file, String key, boolean value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/** Empties the whole file. */
	public static void clean(Context context, String file) {
		// Clearing drops every key in the file, so readString then returns null for any key.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
