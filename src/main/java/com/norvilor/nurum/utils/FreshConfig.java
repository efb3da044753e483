/*
 * Declares fixed configuration constants: an asset URL prefix, two base URLs with their ports, a
 * charset, a tag, a developer-mode switch and the running SDK level.
 */
package com.norvilor.nurum.utils;

import android.os.Build;

public interface FreshConfig {
	public static final String PREFIX_ASSET = "file:///android_asset/";

	public static final String REAL_URL = "http://server.example";

    public static final String CHARSET = "UTF-8";
	
	public static final String HOST_URL = "http://dev.server.example";

	public static final String CMTAG = "wod";
	
	public static final int REAL_PORT = 8080;
	public static final int DEV_PORT = 8080;
	
	public static final boolean DEVELOPER_MODE = false;
	
	/**
	 * Read once, when the interface is initialized.
	 */
	public static final int sdkVersion = Build.VERSION.SDK_INT;
	
}
