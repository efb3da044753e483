/*
 * Keeps app preferences in static fields backed by the SharedPreferences file named by
 * Constants.PREFERENCE_NAME. initializeAppSettings stores a context and loads each value once into
 * those fields. The static getters then return the fields without touching storage and give false,
 * 0 or null before that load. setSettingsValue and setUIButton write a value and update its field
 * together. The instance methods read and write storage on every call. All loaders and writers use
 * the shared static mContext.
 */
package com.norvilor.nurum.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

	/**
	 * Selectors for setSettingsValue's switch; each picks which preference key and cached field
	 * that call updates.
	 */
	public final static int SETTINGS_BACKGROUND_SERVICE = 1;
	public final static int SETTINGS_USE_NOTIFICATION = 2;
	public static final int SETTINGS_REMOTE_TYPE = 3;
	public final static int SETTINGS_EMAIL_ADDR = 4;
	public final static int SETTINGS_EMAIL_PW = 5;

	/**
	 * Shared by every static and instance method here; it is set by initializeAppSettings or by
	 * the constructor.
	 */
	private static Context mContext = null;
	private static AppSettings mSettings = null;
	private static boolean mIsInitialized = false;

	// settings variables
	private static boolean mUseBackgroundService;
	private static boolean mUseNotification;
	private static String mEmailAddr;
	private static String mEmailPw;

	private static boolean mUseUIButton;

	private static int remoteType;

	/**
	 * Stores the context only when none is set yet, so a context already given to
	 * initializeAppSettings is kept. initialize() does nothing.
	 */
	private AppSettings(Context context) {
		if (mContext == null) {
			mContext = context;
			initialize();
		}
	}

	/*
	 * Singleton Pattern
	 */
	public static synchronized AppSettings getInstance(Context context) {
		// Synchronized, so concurrent first calls create a single instance; later calls ignore
		// their context argument.
		if (mSettings == null) {
			mSettings = new AppSettings(context);
		}

		return mSettings;
	}

	public static boolean getBgService() {
		return mUseBackgroundService;
	}

	public static String getEmailAddr() {
		return mEmailAddr;
	}

	public static String getEmailPw() {
		return mEmailPw;
	}

	public static int getRemoteType() {
		return remoteType;
	}

	public static boolean getUseNoti() { 
		return mUseNotification;
	}

	public static boolean getUseUIButton() {
		return mUseUIButton;
	}

	public static void initializeAppSettings(Context context) {

		// already initialized
		if(mIsInitialized)
			return;

		// A second call returns before this point, so a later context never replaces the first one
		// and values are not reloaded; the setters keep the fields current instead.
		AppSettings.mContext = context;
		mUseBackgroundService = loadBgService();
		mUseNotification = loadUseNoti();
		remoteType = loadRemoteType();
		mEmailAddr = loadEmailAddr();
		mEmailPw = loadEmailPw();

		mIsInitialized = true;

		mUseUIButton = loadUseUIButton();
	}

	/**
	 * Each loader reads storage afresh and needs mContext to be set first. A default applies when
	 * the key was never written; here the background service defaults to off.
	 */
	public static boolean loadBgService() {
		SharedPreferences pref = mContext.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);

		return pref.getBoolean(Constants.PREFERENCE_KEY_BG_SERVICE, false);
	}

	public static String loadEmailAddr() {
		SharedPreferences pref = mContext.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);

		return pref.getString(Constants.PREFERENCE_KEY_EMAIL_ADDR, "");
	}

	public static String loadEmailPw() {
		SharedPreferences pref = mContext.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);

		return pref.getString(Constants.PREFERENCE_KEY_EMAIL_PW, "");
	}

	public static int loadRemoteType() {
		SharedPreferences pref = mContext.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);

		// Defaults to 1 when no remote type was saved.
		return pref.getInt(Constants.PREFERENCE_KEY_REMOTE_TYPE, 1);
	}

	public static boolean loadUseNoti() {
		SharedPreferences pref = mContext.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);

		// Notifications default to on, unlike the background service.
		return pref.getBoolean(Constants.PREFERENCE_KEY_USE_NOTI, true);
	}

	public static boolean loadUseUIButton() {
		SharedPreferences pref = mContext.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);

		// Uses a literal key instead of a Constants entry; setUIButton writes the same literal, so
		// the two must change together.
		return pref.getBoolean("UIButton", true);
	}

	/**
	 * Only the argument that matches settingType is used. For example, SETTINGS_REMOTE_TYPE with
	 * intValue 2 stores 2 under the remote type key, sets remoteType and ignores boolValue and
	 * stringValue.
	 */
	public static void setSettingsValue(int settingType, boolean boolValue, int intValue, String stringValue) {

		// Without a context, nothing is written and the cached fields stay unchanged.
		if(mContext == null)
			return;

		SharedPreferences pref = mContext.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		switch(settingType) {
		case SETTINGS_BACKGROUND_SERVICE:
			editor.putBoolean(Constants.PREFERENCE_KEY_BG_SERVICE, boolValue);
			// commit() writes synchronously before the cached field is updated.
			editor.commit();
			mUseBackgroundService = boolValue;
			break;

		case SETTINGS_USE_NOTIFICATION:
			editor.putBoolean(Constants.PREFERENCE_KEY_USE_NOTI, boolValue);
			editor.commit();
			mUseNotification = boolValue;
			break;
		case SETTINGS_REMOTE_TYPE:
			editor.putInt(Constants.PREFERENCE_KEY_REMOTE_TYPE, intValue);
			editor.commit();
			remoteType = intValue;
			break;
		case SETTINGS_EMAIL_ADDR:
			editor.putString(Constants.PREFERENCE_KEY_EMAIL_ADDR, stringValue);
			editor.commit();
			mEmailAddr = stringValue;
			break;
		case SETTINGS_EMAIL_PW:
		// Any settingType not listed above, such as 0 or 6, lands here and stores stringValue
		// under the password key.
		default:
			editor.putString(Constants.PREFERENCE_KEY_EMAIL_PW, stringValue);
			editor.commit();
			mEmailPw = stringValue;
			editor.commit();
			break;
		}
	}

	/**
	 * Unlike setSettingsValue, this method has no context check, so mContext must already be set.
	 */
	public static void setUIButton(boolean isOn) {
		SharedPreferences pref = mContext.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean("UIButton", isOn);
		editor.commit();
		
		mUseUIButton = isOn;
	}



	private void initialize() {
	}

	/**
	 * Clears both statics, so a later getInstance builds a new instance and stores its new
	 * context.
	 */
	@Override
	public synchronized void finalize() {
		mContext = null;
		mSettings = null;
	}

	/*
	 * Preference
	 */
	/******************************************************************************/

	/* set,get GMail Address */
	public synchronized String getGmailAddress() {
		SharedPreferences pref = mContext.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Returns null, not an empty string, when no Gmail address was saved; the static email
		// getters default to "" instead.
		return pref.getString(Constants.PREFERENCE_KEY_GMAIL_ADDRESS, null);
	}
	public synchronized boolean getRunInBackground() {
		SharedPreferences pref = mContext.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		return pref.getBoolean(Constants.PREFERENCE_KEY_RUN_IN_BG, false);
	}

	public synchronized void setGmailAddress(String address) {
		// Null or empty addresses are ignored, so this method can't clear the stored address.
		if(address == null || address.isEmpty()) {
			return;
		}

		SharedPreferences pref = mContext.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(Constants.PREFERENCE_KEY_GMAIL_ADDRESS, address);
		editor.commit();
	}

	public synchronized void setRunInBackground(boolean runInBackground) {
		SharedPreferences pref = mContext.getSharedPreferences(
				Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(Constants.PREFERENCE_KEY_RUN_IN_BG, runInBackground);
		editor.commit();
	}

	/**
	 * setInt and getInt use a separate preferences file, "nurum", so keys here never collide with
	 * those in PREFERENCE_NAME; getInt's second argument is its default.
	 */
	public void setInt(String key, int value) {
		SharedPreferences pref = mContext.getSharedPreferences(
				"nurum", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	public int getInt(String key, int value) {
		SharedPreferences pref = mContext.getSharedPreferences(
				"nurum", Context.MODE_PRIVATE);
		return pref.getInt(key, value);
	}

}
