package edu.mit.media.funf.util;

import android.hardware.Camera;
import android.util.Log;

/**
 * Small replacement for funf's CameraUtil (not served by any registry): holds the one camera the
 * app has open and opens or releases it without throwing.
 */
public class CameraUtil {
    private static final String TAG = CameraUtil.class.getName();

    private static Camera mCamera = null;
    private static int mCameraId = -1;

    /**
     * Releases any camera already held, then opens the given one. Returns whether it opened; on
     * failure getCamera() returns null.
     */
    public static boolean safeCameraOpen(int id) {
        safeCameraClose();
        try {
            mCamera = Camera.open(id);
            mCameraId = id;
        } catch (Exception e) {
            Log.e(TAG, "failed to open camera " + id, e);
            mCamera = null;
        }
        return mCamera != null;
    }

    public static void safeCameraClose() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    public static Camera getCamera() {
        return mCamera;
    }

    /**
     * The id last opened, kept after the camera is closed; -1 before any camera was opened.
     */
    public static int getCameraId() {
        return mCameraId;
    }
}
