package com.norvilor.nurum.utils;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class DeviceUtils {
    public static final String TAG = DeviceUtils.class.getSimpleName();

    /************************************************************************
     * AudioManager를 이용해서 현재 벨소리 설정상태를 알려주는 메소드
     *
     * @code - AudioManager.RINGER_MODE_VIBRATE
     *       - AudioManager.RINGER_MODE_NORMAL
     *       - AudioManager.RINGER_MODE_SILENT
     *
     *
     ************************************************************************/
    
    public static int getRingerMode(Context mContext) {
        // Needs a non-null context; the logged mode and the returned mode come from separate
        // reads.
        AudioManager audioManager = (AudioManager) mContext
                .getSystemService(Context.AUDIO_SERVICE);

        Log.d(TAG, "RingerMode = " + audioManager.getRingerMode());
        return audioManager.getRingerMode();
    }

    /************************************************************************
     * 현재 진동모드인지 알려주는 메소드
     *
     * @return 현재 진동모드라면 true 그렇지 않다면 false
     *
     ************************************************************************/
    public static boolean isVibrateMode(Context mContext) {
        // In silent mode both this and isBellMode return false.
        return getRingerMode(mContext) == AudioManager.RINGER_MODE_VIBRATE;
    }

    /************************************************************************
     * 현재 벨소리 설정인지 알려주는 메소드
     *
     * @return 현재 벨소리 설정이라면 true 그렇지 않다면 false
     *
     ************************************************************************/
    public static boolean isBellMode(Context mContext) {
        return getRingerMode(mContext) == AudioManager.RINGER_MODE_NORMAL;
    }
}
