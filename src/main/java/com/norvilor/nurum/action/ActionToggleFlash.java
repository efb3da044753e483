package com.norvilor.nurum.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.List;

/**
 * Toggles the camera flash as a torch. The camera stays open in Globals from the on press until
 * the off press.
 */
public class ActionToggleFlash extends Action {
	
	private static final String TAG = ActionToggleFlash.class.getCanonicalName();

	public ActionToggleFlash(Context context, Trigger trigger, ResourceData.ActionType action_type) {
		super(context, trigger, action_type);
	}

	@Override
	public void genConfigFrame(Activity activity, LinearLayout parent) {
		addDesc(parent, R.drawable.click_01, R.string.msg_flashlight);
	}

	@Override
	public int getConfigCount() { return 0;	}

	@Override
	public String getConfigKey(int idx) { return null; }

	@Override
	public String getConfigDefault(String key) { return null; }

	@Override
	public String getConfigValue(String key) { return null; }

	@Override
	public void setConfigValue(String key, String value) {
		
	}

	@Override
	public void applyEditData() {
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void run(String address, ResourceData.ClickType click_type) {
		// Registered before the toggle. off() clears it again in its finally block, so it stays
		// set only while the light is on.
		ExecutionManager.getInstance(null).setClickOffAction(this);
		Handler h = new Handler(Looper.getMainLooper());
		h.postDelayed(new Runnable() {
			public void run() {
				// The camera is opened only when no earlier press left it open.
				if(Globals.m_camera == null) {
					open();
				}
				
				String msg = getContext().getResources().getString(R.string.light_on);
				// A flash mode of "off" means the light is out, so it is turned on; a light that
				// cannot come on is let go as below. Any other mode counts as lit, and no mode means
				// no flash: the light is turned off and the camera is released.
				if(Camera.Parameters.FLASH_MODE_OFF.equals(Globals.m_camera.getParameters().getFlashMode())) {
					if(!on()) {
						off();
						close();
						msg = getContext().getResources().getString(R.string.light_off);
					}
				} else {
					off();
					close();
					msg = getContext().getResources().getString(R.string.light_off);
				}
				
				Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
				Log.d(TAG, msg);
			}
		},0);
	}
	
	/**
	 * Saves the flash mode found at open so close() can restore it. A null mode is stored as
	 * FLASH_MODE_OFF.
	 */
	public synchronized void open() {
		Globals.m_camera = Camera.open();
		if(Globals.m_camera != null) {
			Globals.cameraParameters = Globals.m_camera.getParameters();
			Globals.previousFlashMode = Globals.cameraParameters.getFlashMode();
		}
		
		if( Globals.previousFlashMode == null )
		{
			//noinspection ConstantConditions
			Globals.previousFlashMode = Camera.Parameters.FLASH_MODE_OFF;
		}
	}
	
	/**
	 * Restores the saved mode before release. m_camera goes back to null so the next press opens
	 * the camera again.
	 */
	public synchronized void close() {
		if(Globals.m_camera != null) {
			Globals.cameraParameters.setFlashMode(Globals.previousFlashMode);
			Globals.m_camera.setParameters(Globals.cameraParameters);
			Globals.m_camera.release();
			Globals.m_camera = null;
		}
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private String getFlashOnParameter(Camera camera)
	{
		List<String> flashModes = camera.getParameters().getSupportedFlashModes();
		//noinspection ConstantConditions
		if( flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH) )
		{
			return Camera.Parameters.FLASH_MODE_TORCH;
		}

		if( flashModes.contains(Camera.Parameters.FLASH_MODE_ON) )
		{
			return Camera.Parameters.FLASH_MODE_ON;
		}

		if( flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO) )
		{
			return Camera.Parameters.FLASH_MODE_AUTO;
		}

		throw new RuntimeException();
	}
	
	/**
	 * True once the torch is lit; false when the camera has no torch, on or auto flash mode or the
	 * preview fails to start.
	 */
	@SuppressWarnings("deprecation")
	public synchronized boolean on() {
		if (Globals.m_camera != null) {
			try {
				Log.d(TAG, "onononononon");
				Camera.Parameters params = Globals.m_camera.getParameters();
				params.setFlashMode(getFlashOnParameter(Globals.m_camera));
				Globals.m_camera.setParameters(params);
				// The preview runs on an off-screen SurfaceTexture so the flash can stay lit with
				// no view shown.
				Globals.m_camera.setPreviewTexture(new SurfaceTexture(0));
				Globals.m_camera.startPreview();
				Globals.m_camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {}
				});
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Stops the preview. The registration made in run() is cleared even if stopping fails.
	 */
	public synchronized void off() {
		try {
			
			if(Globals.m_camera != null) {
				if (Globals.m_camera != null) {
					Globals.m_camera.stopPreview();
				} else {
					throw new NullPointerException("Camera doesn't exist to turn off.");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ExecutionManager.getInstance(null).setClickOffAction(null);
		}
	}
}
