package com.norvilor.nurum.action.activity;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Preview-only surface that opens the default camera and shows a portrait preview; it never takes
 * pictures.
 */
public class NurumCameraSurface extends SurfaceView implements SurfaceHolder.Callback {
	Camera mCamera;
	SurfaceHolder mHolder;
	
	public NurumCameraSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Camera.open() opens the first back-facing camera and returns null if there is none.
		mCamera = Camera.open();
		if (mCamera == null)
			return;
		mCamera.setDisplayOrientation(90);

		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			// Released on failure so the camera is free for other users.
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			// Preview is stopped before release.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	// largest supported preview size that fits within the given bounds
	private Size getBestPreviewSize(int width, int height) {
		Size result = null;
		Camera.Parameters p = mCamera.getParameters();
		for (Camera.Size size : p.getSupportedPreviewSizes()) {
			if (size.width <= width && size.height <= height) {
				if (result == null) {
					result = size;
				} else {
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;

					if (newArea > resultArea)
						result = size;
				}
			}
		}
		return result;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Null without a back-facing camera or after attaching the preview display failed.
		if (mCamera == null)
			return;
		// The preview size may only change while the preview is stopped.
		mCamera.stopPreview();
		Camera.Parameters parameters = mCamera.getParameters();
		
		Size bestSize = getBestPreviewSize(width, height);
		// Only the preview size is set; no rotation or JPEG settings.
		// The size is left as it is when none fits.
		if (bestSize != null)
			parameters.setPreviewSize(bestSize.width, bestSize.height);
		
		mCamera.setParameters(parameters);
	
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		}
		catch (Exception e) {
			Log.d(CameraActivity.TAG, "Error starting camera preview: " + e.getMessage()); 
		}
	}
}
