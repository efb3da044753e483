package com.norvilor.nurum.action;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;

/**
 * Same toggle as ActionToggleBluetooth, but it adds nothing to the config frame.
 */
public class ActionToggleBluetooth2 extends Action {
	
	private static final String TAG = ActionToggleBluetooth2.class.getCanonicalName();

	public ActionToggleBluetooth2(Context context, Trigger trigger, ResourceData.ActionType action_type) {
		super(context, trigger, action_type);
	}

	@Override
	public void genConfigFrame(Activity activity, LinearLayout parent) {
		
	}

	@Override
	public String getExecutionActionName(int nameType) {
		if(nameType==TYPE_ACTION_NAME_TITLE)
			return super.getExecutionActionName(nameType);

		BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
		
		// TURNING_ON counts as on and shows "Off". Every other state, including TURNING_OFF, shows
		// "On".
		return super.getExecutionActionName(nameType) + (bta.getState() != BluetoothAdapter.STATE_TURNING_ON && bta.getState() != BluetoothAdapter.STATE_ON?" On":" Off");
	}

	@Override
	public int getConfigCount() {
		return 0;
	}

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

	@Override
	public void run(String address, ResourceData.ClickType click_type) {
		Handler h = new Handler(Looper.getMainLooper());
		h.postDelayed(new Runnable() {
			public void run() {
				BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
				
				// Same test as the label. Enabling while the adapter is turning off, or disabling
				// while it is turning on, is left to the adapter.
				if (bta.getState() != BluetoothAdapter.STATE_TURNING_ON && bta.getState() != BluetoothAdapter.STATE_ON)
					bta.enable();
				else{
					bta.disable();
				}
			}
		}, 0);
	} 
}
