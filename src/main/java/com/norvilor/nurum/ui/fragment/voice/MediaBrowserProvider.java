package com.norvilor.nurum.ui.fragment.voice;

import android.support.v4.media.MediaBrowserCompat;

/**
 * Gives access to a {@link MediaBrowserCompat}.
 */
public interface MediaBrowserProvider {
    MediaBrowserCompat getMediaBrowser();
}
