package com.example.android.uamp.utils;

import android.util.Log;

/**
 * Small replacement for the UAMP sample's LogHelper (not served by any registry): tags from class
 * names and debug logging over android.util.Log.
 */
public class LogHelper {
    private static final String LOG_PREFIX = "uamp_";
    // android.util.Log accepts tags of at most 23 characters.
    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String makeLogTag(Class cls) {
        String tag = LOG_PREFIX + cls.getSimpleName();
        if (tag.length() > MAX_LOG_TAG_LENGTH) {
            return tag.substring(0, MAX_LOG_TAG_LENGTH);
        }
        return tag;
    }

    /**
     * The message parts are joined without separators, so d(TAG, "a=", 1) logs "a=1".
     */
    public static void d(String tag, Object... messages) {
        StringBuilder sb = new StringBuilder();
        for (Object m : messages) {
            sb.append(m);
        }
        Log.d(tag, sb.toString());
    }
}
