/*
 * Holds the app's fixed lookup tables: parallel arrays of drawable resource IDs and display names,
 * where entries at the same index describe the same item, plus enums that turn click counts and
 * action codes into constants. The small and big icon arrays for actions, services and media are
 * kept in step, so one index selects both sizes of the same item. The enums' lookup methods scan
 * their constants in order and return null when no constant carries the requested number.
 */
package com.norvilor.nurum.utils;

import com.nurum.library.R;

public class ResourceData {
	
	// image set
	public static final int[] clickImg = { R.drawable.click_01, R.drawable.click_02, R.drawable.click_03,
											R.drawable.click_04, R.drawable.click_hold };
	public static final int[] clickOnImg = { R.drawable.click_01_active, R.drawable.click_02_active, R.drawable.click_03_active,
											R.drawable.click_04_active, R.drawable.click_hold_active };

	/**
	 * Twenty-three icons matched index for index by actionImgBig, so adding or moving an entry
	 * here needs the same change there; the last four entries share one image.
	 */
	public static final int[] actionImgSmall = { 
		R.drawable.ico_apps,						// Launch/Call application 
		R.drawable.ico_camera,						// Snap a Picture
		R.drawable.ico_video,						// Start/stop video recording
		R.drawable.function_icon_20,				// WebBrowser
		R.drawable.function_icon_03,				// Smart Home
		R.drawable.function_icon_05,				// Emergency Call
		R.drawable.function_icon_37,				// String voice Play
		R.drawable.function_icon_33,				// Voice Command
		R.drawable.function_fake_call,				// Fake call
		R.drawable.function_icon_11,				// Kid lock
		R.drawable.function_find_phone,				// Find my Phone
		R.drawable.function_icon_14,				// Emergency SMS
		R.drawable.function_icon_08,				// Timer (Alarm, Timer, Stop W)
		R.drawable.function_icon_10,				// Vibrator
		R.drawable.function_icon_19,				// Wifi on/off
		R.drawable.function_icon_22,				// BT on/off
		R.drawable.function_icon_23,				// Sound(Ringer)
		R.drawable.function_icon_24,				// View Qr Code
		R.drawable.function_icon_27,				// Compass
		R.drawable.function_icon_28,				// 1
		R.drawable.function_icon_28,				// 2
		R.drawable.function_icon_28,				// 3
		R.drawable.function_icon_28,				// 4
	};
	
	public static final int[] actionImgBig = { 
		R.drawable.ico_apps,						// Launch/Call application 
		R.drawable.ico_camera,						// Snap a Picture
		R.drawable.ico_video,						// Start/stop video recording
		R.drawable.function_icon_20_02,				// WebBrowser
		R.drawable.function_icon_03_02,				// Smart Home
		R.drawable.function_icon_05_02,				// Emergency Call
		R.drawable.function_icon_37_02,				// String voice Play
		R.drawable.function_icon_33_02,				// Voice Command
		R.drawable.function_fake_call_02,			// Fake call
		R.drawable.function_icon_11_02,				// Kid lock
		R.drawable.function_find_phone_02,			// Find my Phone
		R.drawable.function_icon_14_02,				// Emergency SMS
		R.drawable.function_icon_08_02,				// Timer (Alarm, Timer, Stop W)
		R.drawable.function_icon_10_02,				// Vibrator
		R.drawable.function_icon_19_02,				// Wifi on/off
		R.drawable.function_icon_22_02,				// BT on/off
		R.drawable.function_icon_23_02,				// Sound(Ringer)
		R.drawable.function_icon_24_02,				// View Qr Code
		R.drawable.function_icon_27_02,				// Compass
		R.drawable.function_icon_28_02,				// 1
		R.drawable.function_icon_28_02,				// 2
		R.drawable.function_icon_28_02,				// 3
		R.drawable.function_icon_28_02,				// 4
	};

	/**
	 * Eight entries in the same order as serviceImgBig, serviceName and the ServiceType constants,
	 * so one index gives a service's small icon, big icon, name and constant.
	 */
	public static final int[] serviceImgSmall = {
		R.drawable.gmail_icon,
		R.drawable.harmony_hub_icon,
		R.drawable.lifx_icon,
		R.drawable.philips_hue_icon,
		R.drawable.sonos_icon,
		R.drawable.spotify_icon,
		R.drawable.wemo_icon,
		R.drawable.yo_icon,
	};
	
	public static final int[] serviceImgBig = {
		R.drawable.gmail_icon_02,
		R.drawable.harmony_hub_icon_02,
		R.drawable.lifx_icon_02,
		R.drawable.philips_hue_icon_02,
		R.drawable.sonos_icon_02,
		R.drawable.spotify_icon_02,
		R.drawable.wemo_icon_02,
		R.drawable.yo_icon_02,
	};
	
	public static final String[] serviceName = {
		"Gmail", "Harmony Hub", "LIFX", "Philips Hue", "Sonos", "Spotify", "WeMo", "Yo",
	};
	
	public static final int[] mediaImgSmall = { 
		R.drawable.photo_box_icon_active,
		R.drawable.video_box_icon_active,
		R.drawable.voice_box_icon_active,
		R.drawable.music_box_icon_active,
	};
	
	/**
	 * Holds the same four IDs as mediaImgSmall, so both sizes draw the same image, in the order of
	 * mediaName.
	 */
	public static final int[] mediaImgBig = { 
		R.drawable.photo_box_icon_active,
		R.drawable.video_box_icon_active,
		R.drawable.voice_box_icon_active,
		R.drawable.music_box_icon_active,
	};
	
	public static final String[] mediaName = {
		"PHOTO BOX",
		"VIDEO BOX",
		"VOICE BOX",
		"MUSIC BOX",
	};
	
	// default
	public boolean[] isAvailableActions = 
		{false, false, true, false, false, true, false, false, // 1~8
		 false, false, false, false, false, true, false, false, // 9~16
		 true, true }; // 17, 18
	
	public static enum MenuType{
		help, affiliate, setting, cart, logout,
	}
	
	/**
	 * Values 1 to 4 count clicks, while LONG uses 9 rather than 5, which keeps it apart from the
	 * counted values.
	 */
	public static enum ClickType {
		ONE(1),
		TWO(2),
		THREE(3),
		FOUR(4),
		LONG(9);
		
		private int value;

		ClickType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
		
		/**
		 * Takes a zero-based index and matches the constant whose value is index + 1: find(0)
		 * gives ONE, find(3) gives FOUR, find(8) gives LONG, and find(4) or a negative index gives
		 * null.
		 */
		public static ClickType find(int index) {
			for (ClickType type : ClickType.values()) {
				if (type.getValue() == index + 1) {
					return type;
				}
			}
			return null;
		}
	}

	/**
	 * The codes are sparse and skip 5, 13, 16, 17 and 23, so a code is not the same as a
	 * constant's position.
	 */
	public static enum ActionType {

		APP_EXE(1),
		CAMERA(2),
		VIDEO(3),
		REC_VOICE(4),
		CALL(6),
		VOICE(7),
		LIGHT(8),
		HOME(9), // SMART HOME CONTROL
		FAKE_CALL(10),
		KID_LOCK(11),
		FIND_MY_PHONE(12),
		TIMER(14),
		EMERGENCY_SMS(15),
		VIBE(18),
		VOLUME(19),		
		WEB_VIEW(20),
		WIFI(21),
		BLUETOOTH(22),
		SIREN(24),
		QR_CODE(25),
		COMPASS(26),
		LOTTO_GEN_NUMBER(27),
		;

		public int value;

		ActionType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Scans every constant in order; a code with no constant, such as 5 or 13, yields null, so
		 * the result must be checked before use.
		 */
		public static ActionType forValue(int value) {
			for (ActionType type : ActionType.values()) {
				if (type.getValue() == value) {
					return type;
				}
			}
			return null;
		}
	}

	public static enum MediaType {
		Photo, 
		Video, 
		Audio;
	}
	
	public static enum ServiceType {
		GMAIL, HARMONY_HUB, LIFX, PHILIPS_HUE, SONOS, SPOTIFY, WEMO, YO,
	}
}
