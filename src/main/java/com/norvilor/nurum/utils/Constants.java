/*
 * Collects shared constants: Bluetooth state and handler message codes, intent request codes,
 * bundle keys, intent action names, and SharedPreferences file and key names. Code values are
 * compared as plain ints, so codes that one handler or result callback must tell apart need
 * distinct values.
 */
package com.norvilor.nurum.utils;

public class Constants {
	
	// bluetooth state change
	public static final int MESSAGE_BT_STATE_INITIALIZED = 1;
	public static final int MESSAGE_BT_STATE_LISTENING = 2;
	public static final int MESSAGE_BT_STATE_CONNECTING = 3;
	public static final int MESSAGE_BT_STATE_CONNECTED = 4;
	public static final int MESSAGE_BT_STATE_DISCONNECTED = 5;
	/**
	 * The error state is 10, set apart from the consecutive states 1 to 5.
	 */
	public static final int MESSAGE_BT_STATE_ERROR = 10;
	
	/**
	 * Negative, so it can't be confused with any of the positive state codes above.
	 */
	public static final int MESSAGE_CMD_ERROR_NOT_CONNECTED = -50;

	// preference
	public static final String PREFERENCE_NAME = "btchatPref";
	/**
	 * Holds the same string as SERVICE_HANDLER_MSG_KEY_DEVICE_NAME, and the address key matches
	 * SERVICE_HANDLER_MSG_KEY_DEVICE_ADDRESS, so a value stored under one key is found under the
	 * other.
	 */
	public static final String PREFERENCE_CONN_INFO_NAME = "device_name";
	public static final String PREFERENCE_CONN_INFO_ADDRESS = "device_address";
	public static final String PREFERENCE_ENC_DEC_KEY = "ENC_DEC_KEY_0000";

	// Intent request codes
	public static final int REQUEST_CONNECT_DEVICE = 1;
	/**
	 * Request codes are matched against the one returned in onActivityResult, so each must differ
	 * from the others, including REQUEST_SCAN_DEVICE.
	 */
	public static final int REQUEST_ENABLE_BT = 2;
	

	// context handler message keys
	public static final String SERVICE_HANDLER_MSG_KEY_DEVICE_NAME = "device_name";
	public static final String SERVICE_HANDLER_MSG_KEY_DEVICE_ADDRESS = "device_address";
	public static final String SERVICE_HANDLER_MSG_KEY_TOAST = "toast";

	// context message types
	public static final int MESSAGE_READ_CHAT_DATA = 0x00c9;

	// Notification Intent Filter Value
	public static final String NOTIFICATION_LISTENER = "com.norvilor.nurum.NOTIFICATION_LISTENER";
	public static final String NOTIFICATION_LISTENER_SERVICE = "com.norvilor.nurum.NOTIFICATION_LISTENER_SERVICE";
	
	
	/**
	 * Scan codes take the consecutive values 0x006f, 0x0070 and 0x0071, for started, new device
	 * and finished.
	 */
	public static final int MESSAGE_BT_NEW_DEVICE = 0x0070;
	public static final int MESSAGE_BT_SCAN_STARTED = 0x006f;
	public static final int MESSAGE_BT_SCAN_FINISHED = 0x0071;
	
	public static final int MESSAGE_ADD_NOTIFICATION = 0x03E9;
	public static final int MESSAGE_DELETE_NOTIFICATION = 0x03ED;
	public static final int MESSAGE_GMAIL_UPDATED = 0x03F3;
	public static final int MESSAGE_SMS_RECEIVED = 0x03FD;
	public static final int MESSAGE_CALL_STATE_RECEIVED = 0x0407;
	public static final int MESSAGE_RF_STATE_RECEIVED = 0x0411;
	
	
	public static final int MESSAGE_FEED_UPDATED = 0x041B;
	
	/**
	 * All six RESPONSE_*_FAILED codes equal -1, so a caller can tell failure from success but not
	 * which operation failed.
	 */
	public static final int RESPONSE_ADD_RSS_FAILED = -1;
	public static final int RESPONSE_EDIT_RSS_FAILED = -1;
	public static final int RESPONSE_DELETE_RSS_FAILED = -1;

	public static final int RESPONSE_ADD_FILTER_FAILED = -1;
	public static final int RESPONSE_EDIT_FILTER_FAILED = -1;
	public static final int RESPONSE_DELETE_FILTER_FAILED = -1;
	
	public static final int REQUEST_SCAN_DEVICE = 4911;
	
	/* SharePreference Key */
	public static final String PREFERENCE_KEY_RUN_IN_BG = "RunInBackground";

	/**
	 * AppSettings reads and writes these keys in the PREFERENCE_NAME file.
	 */
	public static final String PREFERENCE_KEY_BG_SERVICE = "BackgroundService";
	public static final String PREFERENCE_KEY_USE_NOTI = "UseNotification";
	public static final String PREFERENCE_KEY_REMOTE_TYPE = "RemoteType";
	public static final String PREFERENCE_KEY_EMAIL_ADDR = "EmailAddress";
	public static final String PREFERENCE_KEY_EMAIL_PW = "EmailPass";
	public static final String PREFERENCE_KEY_GMAIL_ADDRESS="GmailAddress";
	public static final String PREFERENCE_KEY_LAST_LAST_INIT_TIME = "LastInitData";

	
	public static final String PREFERENCE_KEY_IS_FIRST_EXEC = "IsFirstExec";
	
}
