package com.norvilor.nurum.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-key flags kept across runs. They use the "nurum" preference file, like AppSettings.setInt
 * and getInt, so these keys are kept apart from the other settings.
 */
public class Utils {

	public static boolean getAppsBoolean(Context context, String key, boolean defValue) {
		SharedPreferences pref = context.getSharedPreferences(
				"nurum", Context.MODE_PRIVATE);
		return pref.getBoolean(key, defValue);
	}

	public static void setAppsBoolean(Context context, String key, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(
				"nurum", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
