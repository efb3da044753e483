package com.norvilor.nurum.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;

/**
 * Toggles airplane mode and announces the new state with an ACTION_AIRPLANE_MODE_CHANGED
 * broadcast. It has no settings of its own.
 */
public class ActionToggleAirplaneMode extends Action {
	
	private static final String TAG = ActionToggleAirplaneMode.class.getCanonicalName();

	public ActionToggleAirplaneMode(Context context, Trigger trigger, ResourceData.ActionType action_type) {
		super(context, trigger, action_type);
	}

	@Override
	public void genConfigFrame(Activity activity, LinearLayout parent) {
		
	}

	@Override
	public String getExecutionActionName(int nameType) {
		if(nameType==TYPE_ACTION_NAME_TITLE)
			return super.getExecutionActionName(nameType);
		
		// The label names the next action, which is the opposite of the current state: "... Off"
		// while airplane mode is on and "... On" while it is off. The title keeps the plain base
		// name.
		return super.getExecutionActionName(nameType) + (isAirModeOn()?" Off":" On");
	}
	
	@Override
	public int getConfigCount() { return 0;	}

	@Override
	public String getConfigKey(int idx) {
		return null;
	}

	@Override
	public String getConfigDefault(String key) {
		return null;
	}

	@Override
	public String getConfigValue(String key) {
		return null;
	}

	@Override
	public void setConfigValue(String key, String value) {
		
	}

	@Override
	public void applyEditData() {
		
	}

	@SuppressLint("NewApi")
	@Override
	public void run(String address, ResourceData.ClickType click_type) {

		Handler h = new Handler(Looper.getMainLooper());
		// A delay of 0 still queues the toggle on the main looper, so run() returns before the
		// setting changes.
		h.postDelayed(new Runnable() {
			public void run() {
				// The state is read once, before the write, so the "state" extra is always the
				// inverse of this value.
				boolean original = isAirModeOn();
				if (original) {
					putAirMode(0);
							Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED); 
							intent.putExtra("state", !original); 
							getContext().sendBroadcast(intent); 
				} else {
					putAirMode(1);
							Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED); 
							intent.putExtra("state", !original); 
							getContext().sendBroadcast(intent); 
				}
				
			}
		},0);
	}
	
	/**
	 * Below API 17 this reads Settings.System, and from 17 on it reads Settings.Global. A missing
	 * value counts as off (default 0).
	 */
	private Boolean isAirModeOn() { 
		Boolean isOn = false;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isOn = (Settings.System.getInt(getContext().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1);
        } else {
            isOn = (Settings.Global.getInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1);
        }
        return isOn;
	}

	/**
	 * Written where isAirModeOn reads it: from API 17 on, the system table ignores this key.
	 */
	private void putAirMode(int value) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Settings.System.putInt(getContext().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, value);
        } else {
            Settings.Global.putInt(getContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, value);
        }
	}
}
